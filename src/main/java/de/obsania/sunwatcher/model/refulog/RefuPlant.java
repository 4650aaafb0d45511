/*
 * Holds one plant's values as they were passed to its setters, plus an array of forecast RefuValue
 * entries and an array of RefuInverter entries. The setters keep array references without copying
 * them, so later changes to an array's elements show through the getters. Scalar values are Number
 * or String, with one boolean, and each has a plain getter and setter that do no conversion or
 * validation. Counts, income and location are kept as given, never computed from the arrays or
 * from each other.
 */
package de.obsania.sunwatcher.model.refulog;

/**
 * Model class for REFU Plant data.
 */
public class RefuPlant
{
    /**
     * Null until setForecast is called. The getter returns the same array the setter received.
     */
    private RefuValue[] mForecast;
    
    public RefuValue[] getForecast() {
        return mForecast;
    }
    
    public void setForecast(RefuValue[] forecast) {
        mForecast = forecast;
    }
    
    /**
     * May be null or empty, so callers iterating it need a null check. The array length is not
     * tied to SumInverters.
     */
    private RefuInverter[] mInverters;
    
    public RefuInverter[] getInverters() {
        return mInverters;
    }
    
    public void setInverters(RefuInverter[] inverters) {
        mInverters = inverters;
    }
    
    /**
     * Scalar fields start null, except IsPublic, which starts false.
     */
    private Number AcPower;
    private Number AcPowerNormalized;
    private Number AccountID;
    private String AccountMainUserID;
    private String CountryID;
    private String CountryName;
    private String CreatedDate;
    private String CreatedDateUnixFormat;
    private String CurrencyName;
    private String CurrencySymbol;
    private Number DailySunEnergy;
    private Number DailyYield;
    private Number DailyYieldNormalized;
    private String Description;
    /**
     * The feed-in tariff is stored beside Income and IncomeString; this class never computes
     * income from it.
     */
    private Number FeedInTariff;
    private Number GeneratorOutput;
    private Number ID;
    private Number Income;
    private String IncomeString;
    private String InverterTypes;
    /**
     * The only boolean field.
     */
    private boolean IsPublic;
    private String LastDataReceived;
    private String LastDataReceivedUnixFormat;
    private String LastStatusUpdate;
    private String LastStatusUpdateUnixFormat;
    /**
     * Latitude and Longitude are stored as given, with no range check.
     */
    private Number Latitude;
    private Number Longitude;
    private Number ModuleTemperature;
    private String Name;
    private Number Orientation;
    private String Owner;
    private String PanelTypes;
    private String PostCode;
    private Number PowerTemperatureCoefficient;
    private Number Radiation;
    private Number ReducedCO2;
    private Number Status;
    private String Street;
    private Number SumInverters;
    private Number SumSubplants;
    private Number Tilt;
    private String TimeZone;
    private Number TodaysHighestStatusLevel;
    private Number TotalYield;
    private String Town;
    
    public Number getAcPower() {
        return AcPower;
    }
    
    public void setAcPower(Number acPower) {
        AcPower = acPower;
    }
    
    public Number getAcPowerNormalized() {
        return AcPowerNormalized;
    }
    
    public void setAcPowerNormalized(Number acPowerNormalized) {
        AcPowerNormalized = acPowerNormalized;
    }
    
    public Number getAccountID() {
        return AccountID;
    }
    
    public void setAccountID(Number accountID) {
        AccountID = accountID;
    }
    
    public String getAccountMainUserID() {
        return AccountMainUserID;
    }
    
    public void setAccountMainUserID(String accountMainUserID) {
        AccountMainUserID = accountMainUserID;
    }
    
    public String getCountryID() {
        return CountryID;
    }
    
    public void setCountryID(String countryID) {
        CountryID = countryID;
    }
    
    public String getCountryName() {
        return CountryName;
    }
    
    public void setCountryName(String countryName) {
        CountryName = countryName;
    }
    
    public String getCreatedDate() {
        return CreatedDate;
    }
    
    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
    
    public String getCreatedDateUnixFormat() {
        return CreatedDateUnixFormat;
    }
    
    public void setCreatedDateUnixFormat(String createdDateUnixFormat) {
        CreatedDateUnixFormat = createdDateUnixFormat;
    }
    
    public String getCurrencyName() {
        return CurrencyName;
    }
    
    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }
    
    /**
     * The currency symbol and name are kept apart from IncomeString and never combined here.
     */
    public String getCurrencySymbol() {
        return CurrencySymbol;
    }
    
    public void setCurrencySymbol(String currencySymbol) {
        CurrencySymbol = currencySymbol;
    }
    
    public Number getDailySunEnergy() {
        return DailySunEnergy;
    }
    
    public void setDailySunEnergy(Number dailySunEnergy) {
        DailySunEnergy = dailySunEnergy;
    }
    
    public Number getDailyYield() {
        return DailyYield;
    }
    
    public void setDailyYield(Number dailyYield) {
        DailyYield = dailyYield;
    }
    
    public Number getDailyYieldNormalized() {
        return DailyYieldNormalized;
    }
    
    public void setDailyYieldNormalized(Number dailyYieldNormalized) {
        DailyYieldNormalized = dailyYieldNormalized;
    }
    
    public String getDescription() {
        return Description;
    }
    
    public void setDescription(String description) {
        Description = description;
    }
    
    public Number getFeedInTariff() {
        return FeedInTariff;
    }
    
    public void setFeedInTariff(Number feedInTariff) {
        FeedInTariff = feedInTariff;
    }
    
    public Number getGeneratorOutput() {
        return GeneratorOutput;
    }
    
    public void setGeneratorOutput(Number generatorOutput) {
        GeneratorOutput = generatorOutput;
    }
    
    public Number getID() {
        return ID;
    }
    
    /**
     * The parameter has the same name as the field, so this is needed; without it, ID would stay
     * null.
     */
    public void setID(Number ID) {
        this.ID = ID;
    }
    
    public Number getIncome() {
        return Income;
    }
    
    public void setIncome(Number income) {
        Income = income;
    }
    
    public String getIncomeString() {
        return IncomeString;
    }
    
    public void setIncomeString(String incomeString) {
        IncomeString = incomeString;
    }
    
    public String getInverterTypes() {
        return InverterTypes;
    }
    
    public void setInverterTypes(String inverterTypes) {
        InverterTypes = inverterTypes;
    }
    
    /**
     * This boolean getter uses an is prefix, giving the doubled name isIsPublic.
     */
    public boolean isIsPublic() {
        return IsPublic;
    }
    
    public void setIsPublic(boolean isPublic) {
        IsPublic = isPublic;
    }
    
    public String getLastDataReceived() {
        return LastDataReceived;
    }
    
    public void setLastDataReceived(String lastDataReceived) {
        LastDataReceived = lastDataReceived;
    }
    
    /**
     * Stored as text, separate from LastDataReceived; setting one leaves the other unchanged.
     */
    public String getLastDataReceivedUnixFormat() {
        return LastDataReceivedUnixFormat;
    }
    
    public void setLastDataReceivedUnixFormat(String lastDataReceivedUnixFormat) {
        LastDataReceivedUnixFormat = lastDataReceivedUnixFormat;
    }
    
    public String getLastStatusUpdate() {
        return LastStatusUpdate;
    }
    
    public void setLastStatusUpdate(String lastStatusUpdate) {
        LastStatusUpdate = lastStatusUpdate;
    }
    
    public String getLastStatusUpdateUnixFormat() {
        return LastStatusUpdateUnixFormat;
    }
    
    public void setLastStatusUpdateUnixFormat(String lastStatusUpdateUnixFormat) {
        LastStatusUpdateUnixFormat = lastStatusUpdateUnixFormat;
    }
    
    public Number getLatitude() {
        return Latitude;
    }
    
    public void setLatitude(Number latitude) {
        Latitude = latitude;
    }
    
    public Number getLongitude() {
        return Longitude;
    }
    
    public void setLongitude(Number longitude) {
        Longitude = longitude;
    }
    
    public Number getModuleTemperature() {
        return ModuleTemperature;
    }
    
    public void setModuleTemperature(Number moduleTemperature) {
        ModuleTemperature = moduleTemperature;
    }
    
    public Number getOrientation() {
        return Orientation;
    }
    
    public void setOrientation(Number orientation) {
        Orientation = orientation;
    }
    
    public String getOwner() {
        return Owner;
    }
    
    public void setOwner(String owner) {
        Owner = owner;
    }
    
    public String getPanelTypes() {
        return PanelTypes;
    }
    
    public void setPanelTypes(String panelTypes) {
        PanelTypes = panelTypes;
    }
    
    /**
     * This accessor pair sits out of field order, which has no effect on behavior.
     */
    public String getName() {
        return Name;
    }
    
    public void setName(String name) {
        Name = name;
    }
    
    public String getPostCode() {
        return PostCode;
    }
    
    public void setPostCode(String postCode) {
        PostCode = postCode;
    }
    
    public Number getPowerTemperatureCoefficient() {
        return PowerTemperatureCoefficient;
    }
    
    public void setPowerTemperatureCoefficient(Number powerTemperatureCoefficient) {
        PowerTemperatureCoefficient = powerTemperatureCoefficient;
    }
    
    public Number getRadiation() {
        return Radiation;
    }
    
    public void setRadiation(Number radiation) {
        Radiation = radiation;
    }
    
    public Number getReducedCO2() {
        return ReducedCO2;
    }
    
    public void setReducedCO2(Number reducedCO2) {
        ReducedCO2 = reducedCO2;
    }
    
    public Number getStatus() {
        return Status;
    }
    
    public void setStatus(Number status) {
        Status = status;
    }
    
    public String getStreet() {
        return Street;
    }
    
    public void setStreet(String street) {
        Street = street;
    }
    
    /**
     * Independent of the inverter array. For example, an array of 3 entries and a SumInverters of
     * 5 are both kept as set.
     */
    public Number getSumInverters() {
        return SumInverters;
    }
    
    public void setSumInverters(Number sumInverters) {
        SumInverters = sumInverters;
    }
    
    /**
     * A subplant count kept as given; no subplant list exists here to check it against.
     */
    public Number getSumSubplants() {
        return SumSubplants;
    }
    
    public void setSumSubplants(Number sumSubplants) {
        SumSubplants = sumSubplants;
    }
    
    public Number getTilt() {
        return Tilt;
    }
    
    public void setTilt(Number tilt) {
        Tilt = tilt;
    }
    
    public String getTimeZone() {
        return TimeZone;
    }
    
    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }
    
    public Number getTodaysHighestStatusLevel() {
        return TodaysHighestStatusLevel;
    }
    
    public void setTodaysHighestStatusLevel(Number todaysHighestStatusLevel) {
        TodaysHighestStatusLevel = todaysHighestStatusLevel;
    }
    
    public Number getTotalYield() {
        return TotalYield;
    }
    
    public void setTotalYield(Number totalYield) {
        TotalYield = totalYield;
    }
    
    public String getTown() {
        return Town;
    }
    
    /**
     * The last setter stores its argument as given, like all the others.
     */
    public void setTown(String town) {
        Town = town;
    }
}
