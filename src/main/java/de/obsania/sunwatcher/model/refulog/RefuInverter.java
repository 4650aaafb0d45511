/*
 * Holds one inverter's values exactly as they were passed to its setters: measurements, yields and
 * counters as Number, identifiers, names and timestamps as String, and one boolean. Each field has
 * a getter and a setter that store or return the value with no conversion, validation or
 * cross-field computation. Related fields, such as a timestamp and its UnixFormat twin, agree only
 * if the caller sets both. The link to a plant exists only through the Plant, PlantID and subplant
 * values the inverter carries.
 */
package de.obsania.sunwatcher.model.refulog;

/*
   Model class for an inverter of a REFU plant.
 */
public class RefuInverter
{
    /**
     * Every Number field starts null and accepts any Number subclass. Readers must check for null
     * before calling intValue or doubleValue; for example, a stored 230.4 gives intValue 230.
     */
    private Number AcPower;
    private Number AcPowerNormalized;
    private Number ActualDataACCurrent;
    private Number ActualDataACFrequency;
    private Number ActualDataACVoltage;
    private Number ActualDataDCCurrent;
    private Number ActualDataDCPower;
    private Number ActualDataDCVoltage;
    private Number ActualDataTemp1;
    private Number ActualDataTemp2;
    /**
     * The country name and its ID are two independent strings; setting one leaves the other as it
     * was.
     */
    private String CountryOfOperation;
    private String CountryOfOperationID;
    /**
     * Date fields are held as text and never parsed here.
     */
    private String CreatedDate;
    private Number DailySunEnergy;
    private Number DailyYield;
    private Number DailyYieldNormalized;
    private String DeviceRelease;
    private Number Efficiency;
    private String Firmware;
    private Number GeneratorOutput;
    private Number ID;
    private Number Income;
    private String IncomeString;
    /**
     * This field and LastDataReceivedUnixFormat are set separately, and nothing keeps them
     * consistent.
     */
    private String LastDataReceived;
    private String LastDataReceivedUnixFormat;
    private String LastStatusUpdate;
    private String LastStatusUpdateUnixFormat;
    private String MAC;
    private Number ModuleTemp;
    private String Name;
    private Number OperatingHours;
    private String Plant;
    private Number PlantID;
    private String ProductionDate;
    private String ProductionDateUnixFormat;
    private Number Radiation;
    private Number ReducedCO2;
    private String Serial;
    private Number StateID;
    private Number Status;
    private Number StatusID;
    private String SubplantID;
    /**
     * The only boolean field; it reads false until its setter is called.
     */
    private boolean SubplantIsDummySubplant;
    private String SubplantName;
    private Number TodaysHighestStatusLevel;
    private Number TotalYield;
    private String Type;
    private String TypeDescription;
    private Number YieldOffset;
    
    /**
     * Returns the stored reference, which is null before setAcPower is called.
     */
    public Number getAcPower() {
        return AcPower;
    }
    
    /**
     * Stores the argument as given. Null and negative values are accepted, because there is no
     * range check.
     */
    public void setAcPower(Number acPower) {
        AcPower = acPower;
    }
    
    public Number getAcPowerNormalized() {
        return AcPowerNormalized;
    }
    
    public void setAcPowerNormalized(Number acPowerNormalized) {
        AcPowerNormalized = acPowerNormalized;
    }
    
    public Number getActualDataACCurrent() {
        return ActualDataACCurrent;
    }
    
    public void setActualDataACCurrent(Number actualDataACCurrent) {
        ActualDataACCurrent = actualDataACCurrent;
    }
    
    public Number getActualDataACFrequency() {
        return ActualDataACFrequency;
    }
    
    public void setActualDataACFrequency(Number actualDataACFrequency) {
        ActualDataACFrequency = actualDataACFrequency;
    }
    
    public Number getActualDataACVoltage() {
        return ActualDataACVoltage;
    }
    
    public void setActualDataACVoltage(Number actualDataACVoltage) {
        ActualDataACVoltage = actualDataACVoltage;
    }
    
    public Number getActualDataDCCurrent() {
        return ActualDataDCCurrent;
    }
    
    public void setActualDataDCCurrent(Number actualDataDCCurrent) {
        ActualDataDCCurrent = actualDataDCCurrent;
    }
    
    /**
     * The DC power is kept apart from the DC current and voltage; this class never computes it
     * from them.
     */
    public Number getActualDataDCPower() {
        return ActualDataDCPower;
    }
    
    public void setActualDataDCPower(Number actualDataDCPower) {
        ActualDataDCPower = actualDataDCPower;
    }
    
    public Number getActualDataDCVoltage() {
        return ActualDataDCVoltage;
    }
    
    public void setActualDataDCVoltage(Number actualDataDCVoltage) {
        ActualDataDCVoltage = actualDataDCVoltage;
    }
    
    public Number getActualDataTemp1() {
        return ActualDataTemp1;
    }
    
    public void setActualDataTemp1(Number actualDataTemp1) {
        ActualDataTemp1 = actualDataTemp1;
    }
    
    public Number getActualDataTemp2() {
        return ActualDataTemp2;
    }
    
    public void setActualDataTemp2(Number actualDataTemp2) {
        ActualDataTemp2 = actualDataTemp2;
    }
    
    public String getCountryOfOperation() {
        return CountryOfOperation;
    }
    
    public void setCountryOfOperation(String countryOfOperation) {
        CountryOfOperation = countryOfOperation;
    }
    
    public String getCountryOfOperationID() {
        return CountryOfOperationID;
    }
    
    public void setCountryOfOperationID(String countryOfOperationID) {
        CountryOfOperationID = countryOfOperationID;
    }
    
    public String getCreatedDate() {
        return CreatedDate;
    }
    
    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
    
    public Number getDailySunEnergy() {
        return DailySunEnergy;
    }
    
    public void setDailySunEnergy(Number dailySunEnergy) {
        DailySunEnergy = dailySunEnergy;
    }
    
    /**
     * DailyYield and DailyYieldNormalized are independent values; neither is derived from the
     * other here.
     */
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
    
    public String getDeviceRelease() {
        return DeviceRelease;
    }
    
    public void setDeviceRelease(String deviceRelease) {
        DeviceRelease = deviceRelease;
    }
    
    public Number getEfficiency() {
        return Efficiency;
    }
    
    public void setEfficiency(Number efficiency) {
        Efficiency = efficiency;
    }
    
    public String getFirmware() {
        return Firmware;
    }
    
    public void setFirmware(String firmware) {
        Firmware = firmware;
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
     * The parameter has the same name as the field, so this is needed; without it the assignment
     * would only change the parameter, and ID would stay null.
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
    
    /**
     * A text counterpart to Income. The two are set separately, and no formatting links them.
     */
    public String getIncomeString() {
        return IncomeString;
    }
    
    public void setIncomeString(String incomeString) {
        IncomeString = incomeString;
    }
    
    public String getLastDataReceived() {
        return LastDataReceived;
    }
    
    public void setLastDataReceived(String lastDataReceived) {
        LastDataReceived = lastDataReceived;
    }
    
    /**
     * Returned as stored text. Any numeric use needs parsing by the caller, and Long.parseLong
     * throws NumberFormatException on text that is not a number.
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
    
    public String getMAC() {
        return MAC;
    }
    
    /**
     * As in setID, this is needed because the parameter shares the field's name.
     */
    public void setMAC(String MAC) {
        this.MAC = MAC;
    }
    
    public Number getModuleTemp() {
        return ModuleTemp;
    }
    
    public void setModuleTemp(Number moduleTemp) {
        ModuleTemp = moduleTemp;
    }
    
    public String getName() {
        return Name;
    }
    
    public void setName(String name) {
        Name = name;
    }
    
    public Number getOperatingHours() {
        return OperatingHours;
    }
    
    public void setOperatingHours(Number operatingHours) {
        OperatingHours = operatingHours;
    }
    
    /**
     * The plant name string and PlantID are independent; nothing resolves one from the other.
     */
    public String getPlant() {
        return Plant;
    }
    
    public void setPlant(String plant) {
        Plant = plant;
    }
    
    public Number getPlantID() {
        return PlantID;
    }
    
    public void setPlantID(Number plantID) {
        PlantID = plantID;
    }
    
    public String getProductionDate() {
        return ProductionDate;
    }
    
    public void setProductionDate(String productionDate) {
        ProductionDate = productionDate;
    }
    
    public String getProductionDateUnixFormat() {
        return ProductionDateUnixFormat;
    }
    
    public void setProductionDateUnixFormat(String productionDateUnixFormat) {
        ProductionDateUnixFormat = productionDateUnixFormat;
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
    
    public String getSerial() {
        return Serial;
    }
    
    public void setSerial(String serial) {
        Serial = serial;
    }
    
    /**
     * StateID, Status and StatusID are three separate Numbers; none is computed from another.
     */
    public Number getStateID() {
        return StateID;
    }
    
    public void setStateID(Number stateID) {
        StateID = stateID;
    }
    
    public Number getStatus() {
        return Status;
    }
    
    public void setStatus(Number status) {
        Status = status;
    }
    
    public Number getStatusID() {
        return StatusID;
    }
    
    public void setStatusID(Number statusID) {
        StatusID = statusID;
    }
    
    public String getSubplantID() {
        return SubplantID;
    }
    
    public void setSubplantID(String subplantID) {
        SubplantID = subplantID;
    }
    
    /**
     * This boolean getter uses an is prefix, which doubles up with the field's own Is.
     */
    public boolean isSubplantIsDummySubplant() {
        return SubplantIsDummySubplant;
    }
    
    public void setSubplantIsDummySubplant(boolean subplantIsDummySubplant) {
        SubplantIsDummySubplant = subplantIsDummySubplant;
    }
    
    public String getSubplantName() {
        return SubplantName;
    }
    
    public void setSubplantName(String subplantName) {
        SubplantName = subplantName;
    }
    
    /**
     * Holds whatever level was set. No comparison with other levels happens here.
     */
    public Number getTodaysHighestStatusLevel() {
        return TodaysHighestStatusLevel;
    }
    
    public void setTodaysHighestStatusLevel(Number todaysHighestStatusLevel) {
        TodaysHighestStatusLevel = todaysHighestStatusLevel;
    }
    
    /**
     * TotalYield is stored apart from YieldOffset; this class never adds the two together.
     */
    public Number getTotalYield() {
        return TotalYield;
    }
    
    public void setTotalYield(Number totalYield) {
        TotalYield = totalYield;
    }
    
    public String getType() {
        return Type;
    }
    
    public void setType(String type) {
        Type = type;
    }
    
    public String getTypeDescription() {
        return TypeDescription;
    }
    
    public void setTypeDescription(String typeDescription) {
        TypeDescription = typeDescription;
    }
    
    public Number getYieldOffset() {
        return YieldOffset;
    }
    
    /**
     * The last setter stores its argument as given, like all the others.
     */
    public void setYieldOffset(Number yieldOffset) {
        YieldOffset = yieldOffset;
    }
}
