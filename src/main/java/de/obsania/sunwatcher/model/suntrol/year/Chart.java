package de.obsania.sunwatcher.model.suntrol.year;

/**
 * Diese Klasse bildet das "chart"-Element des zurueckkommenden Suntrol-JSON ab.
 */
public class Chart {

	/**
	 * The values in the trailing comments are samples from one response, not defaults. Every field
	 * stays null until its setter runs.
	 */
	private Number baseFontSize;			//11
	/**
	 * Numeric settings are typed Number, so the subclass depends on what was passed to the setter.
	 * Read them with intValue() or doubleValue(), because a cast to Integer or Double can throw
	 * ClassCastException.
	 */
	private Number bgAlpha;					//0
	/**
	 * Colours are six hex digits with no leading '#', as in the sample FFFFFF. Code that needs a
	 * '#' prefix must add it itself.
	 */
	private String bgColor;					//FFFFFF
	private String bgSWF;
	private Number bgSWFAlpha;				//100
	private String borderColor;				//FFFFFF
	private Number borderThickness;			//40
	private Number canvasBgAlpha;			//0
	private String canvasBgColor;			//FFFFFF
	private Number canvasLeftMargin;		//0
	private Number canvasRightMargin;		//0
	private String caption;					//DayEnlargeLang
	private Number chartLeftMargin;			//5
	private Number chartRightMargin;		//10
	/**
	 * This flag and the other show and export switches carry 0 or 1 in the samples rather than a
	 * boolean, so test them with intValue() != 0 after a null check.
	 */
	private Number debug;					//0
	/**
	 * The separator is a String rather than a char. The sample is ",", while thousandSeparator has
	 * no sample and may stay null.
	 */
	private String decimalSeparator;		//,
	private Number decimals;				//2
	private String exportAction;			//download
	private Number exportAtClient;			//0
	private String exportCallback;
	private String exportDialogBorderColor;	//000000
	private String exportDialogFontColor;	//FFFFFF
	private String exportDialogMessage;
	private String exportDialogPBColor;		//FFFFFF
	private Number exportEnabled;			//0
	private String exportFilename;
	/**
	 * Entries are separated by '|' and each has the form FORMAT=label. Splitting the sample gives
	 * three entries whose keys are PNG, JPG and PDF. Because '|' is a regex metacharacter,
	 * String.split needs "\\|".
	 */
	private String exportFormats;			//PNG=Export as High Quality Image|JPG=Export as low quality Image|PDF=Export as PDF
	private String exportHandler;
	private Number exportShowMenuItem;		//1
	private Number formatnumberscale;		//1
	private Number interactiveLegend;		//0
	private String labelDisplay;			//ROTATE
	private String legendBgColor;			//FFFFFF
	private String legendBorderColor;		//FFFFFF
	private Number legendShadow;			//0
	private String numberPrefix;
	/**
	 * This is a comma-separated list of hex colours. The sample holds five of them, with C6D575
	 * first; splitting on "," yields one colour per series slot.
	 */
	private String paletteColors;			//C6D575,A7BF50,CBCABB,8F906D,D5D5FD
	private Number placeValuesInside;		//0
	private Number plotBorderThickness;		//3
	private Number plotFillRatio;			//70
	private Number rotateYAxisName;			//0
	private Number showAboutMenuItem;		//1
	private Number showAlternateHGridColor; //1
	private Number showBorder;				//1
	private Number showToolTipShadow;		//0
	private Number showTooltip;				//1
	private Number showValues;				//0
	/**
	 * Unlike the other 0/1 flags, this one is a String. The sample arrives as "1" and must be
	 * compared as text or parsed first.
	 */
	private String slantLabels;				//1
	private String thousandSeparator;
	private String xAxisName;
	/**
	 * A maximum kept as a String has to be parsed before any comparison. There is no sample value,
	 * so check for null first, because Double.parseDouble(null) throws NullPointerException.
	 */
	private String yAxisMaxValue;
	private String yAxisName;
	/**
	 * @return the baseFontSize
	 */
	public Number getBaseFontSize() {
		return baseFontSize;
	}
	/**
	 * @param baseFontSize the baseFontSize to set
	 */
	public void setBaseFontSize(Number baseFontSize) {
		// Setters store the argument as given, with no range, null or type check. A second call
		// simply replaces the first value.
		this.baseFontSize = baseFontSize;
	}
	/**
	 * @return the bgAlpha
	 */
	public Number getBgAlpha() {
		// Returns null until setBgAlpha has run. Calling intValue() on that result throws
		// NullPointerException, so absence must be handled before unboxing.
		return bgAlpha;
	}
	/**
	 * @param bgAlpha the bgAlpha to set
	 */
	public void setBgAlpha(Number bgAlpha) {
		this.bgAlpha = bgAlpha;
	}
	/**
	 * @return the bgColor
	 */
	public String getBgColor() {
		return bgColor;
	}
	/**
	 * @param bgColor the bgColor to set
	 */
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	/**
	 * @return the bgSWF
	 */
	public String getBgSWF() {
		return bgSWF;
	}
	/**
	 * @param bgSWF the bgSWF to set
	 */
	public void setBgSWF(String bgSWF) {
		this.bgSWF = bgSWF;
	}
	/**
	 * @return the bgSWFAlpha
	 */
	public Number getBgSWFAlpha() {
		return bgSWFAlpha;
	}
	/**
	 * @param bgSWFAlpha the bgSWFAlpha to set
	 */
	public void setBgSWFAlpha(Number bgSWFAlpha) {
		this.bgSWFAlpha = bgSWFAlpha;
	}
	/**
	 * @return the borderColor
	 */
	public String getBorderColor() {
		return borderColor;
	}
	/**
	 * @param borderColor the borderColor to set
	 */
	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
	/**
	 * @return the borderThickness
	 */
	public Number getBorderThickness() {
		return borderThickness;
	}
	/**
	 * @param borderThickness the borderThickness to set
	 */
	public void setBorderThickness(Number borderThickness) {
		this.borderThickness = borderThickness;
	}
	/**
	 * @return the canvasBgAlpha
	 */
	public Number getCanvasBgAlpha() {
		return canvasBgAlpha;
	}
	/**
	 * @param canvasBgAlpha the canvasBgAlpha to set
	 */
	public void setCanvasBgAlpha(Number canvasBgAlpha) {
		this.canvasBgAlpha = canvasBgAlpha;
	}
	/**
	 * @return the canvasBgColor
	 */
	public String getCanvasBgColor() {
		return canvasBgColor;
	}
	/**
	 * @param canvasBgColor the canvasBgColor to set
	 */
	public void setCanvasBgColor(String canvasBgColor) {
		this.canvasBgColor = canvasBgColor;
	}
	/**
	 * @return the canvasLeftMargin
	 */
	public Number getCanvasLeftMargin() {
		return canvasLeftMargin;
	}
	/**
	 * @param canvasLeftMargin the canvasLeftMargin to set
	 */
	public void setCanvasLeftMargin(Number canvasLeftMargin) {
		this.canvasLeftMargin = canvasLeftMargin;
	}
	/**
	 * @return the canvasRightMargin
	 */
	public Number getCanvasRightMargin() {
		return canvasRightMargin;
	}
	/**
	 * @param canvasRightMargin the canvasRightMargin to set
	 */
	public void setCanvasRightMargin(Number canvasRightMargin) {
		this.canvasRightMargin = canvasRightMargin;
	}
	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}
	/**
	 * @param caption the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * @return the chartLeftMargin
	 */
	public Number getChartLeftMargin() {
		return chartLeftMargin;
	}
	/**
	 * @param chartLeftMargin the chartLeftMargin to set
	 */
	public void setChartLeftMargin(Number chartLeftMargin) {
		this.chartLeftMargin = chartLeftMargin;
	}
	/**
	 * @return the chartRightMargin
	 */
	public Number getChartRightMargin() {
		return chartRightMargin;
	}
	/**
	 * @param chartRightMargin the chartRightMargin to set
	 */
	public void setChartRightMargin(Number chartRightMargin) {
		this.chartRightMargin = chartRightMargin;
	}
	/**
	 * @return the debug
	 */
	public Number getDebug() {
		return debug;
	}
	/**
	 * @param debug the debug to set
	 */
	public void setDebug(Number debug) {
		this.debug = debug;
	}
	/**
	 * @return the decimalSeparator
	 */
	public String getDecimalSeparator() {
		return decimalSeparator;
	}
	/**
	 * @param decimalSeparator the decimalSeparator to set
	 */
	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}
	/**
	 * @return the decimals
	 */
	public Number getDecimals() {
		// The sample value is 2. Because the field is a Number, a Double 2.0 and an Integer 2 both
		// give 2 through intValue().
		return decimals;
	}
	/**
	 * @param decimals the decimals to set
	 */
	public void setDecimals(Number decimals) {
		this.decimals = decimals;
	}
	/**
	 * @return the exportAction
	 */
	public String getExportAction() {
		return exportAction;
	}
	/**
	 * @param exportAction the exportAction to set
	 */
	public void setExportAction(String exportAction) {
		this.exportAction = exportAction;
	}
	/**
	 * @return the exportAtClient
	 */
	public Number getExportAtClient() {
		return exportAtClient;
	}
	/**
	 * @param exportAtClient the exportAtClient to set
	 */
	public void setExportAtClient(Number exportAtClient) {
		this.exportAtClient = exportAtClient;
	}
	/**
	 * @return the exportCallback
	 */
	public String getExportCallback() {
		return exportCallback;
	}
	/**
	 * @param exportCallback the exportCallback to set
	 */
	public void setExportCallback(String exportCallback) {
		this.exportCallback = exportCallback;
	}
	/**
	 * @return the exportDialogBorderColor
	 */
	public String getExportDialogBorderColor() {
		return exportDialogBorderColor;
	}
	/**
	 * @param exportDialogBorderColor the exportDialogBorderColor to set
	 */
	public void setExportDialogBorderColor(String exportDialogBorderColor) {
		this.exportDialogBorderColor = exportDialogBorderColor;
	}
	/**
	 * @return the exportDialogFontColor
	 */
	public String getExportDialogFontColor() {
		return exportDialogFontColor;
	}
	/**
	 * @param exportDialogFontColor the exportDialogFontColor to set
	 */
	public void setExportDialogFontColor(String exportDialogFontColor) {
		this.exportDialogFontColor = exportDialogFontColor;
	}
	/**
	 * @return the exportDialogMessage
	 */
	public String getExportDialogMessage() {
		return exportDialogMessage;
	}
	/**
	 * @param exportDialogMessage the exportDialogMessage to set
	 */
	public void setExportDialogMessage(String exportDialogMessage) {
		this.exportDialogMessage = exportDialogMessage;
	}
	/**
	 * @return the exportDialogPBColor
	 */
	public String getExportDialogPBColor() {
		return exportDialogPBColor;
	}
	/**
	 * @param exportDialogPBColor the exportDialogPBColor to set
	 */
	public void setExportDialogPBColor(String exportDialogPBColor) {
		this.exportDialogPBColor = exportDialogPBColor;
	}
	/**
	 * @return the exportEnabled
	 */
	public Number getExportEnabled() {
		return exportEnabled;
	}
	/**
	 * @param exportEnabled the exportEnabled to set
	 */
	public void setExportEnabled(Number exportEnabled) {
		this.exportEnabled = exportEnabled;
	}
	/**
	 * @return the exportFilename
	 */
	public String getExportFilename() {
		return exportFilename;
	}
	/**
	 * @param exportFilename the exportFilename to set
	 */
	public void setExportFilename(String exportFilename) {
		this.exportFilename = exportFilename;
	}
	/**
	 * @return the exportFormats
	 */
	public String getExportFormats() {
		// Returns the raw '|'-separated text unchanged. Splitting it into format and label pairs
		// is left to the caller.
		return exportFormats;
	}
	/**
	 * @param exportFormats the exportFormats to set
	 */
	public void setExportFormats(String exportFormats) {
		this.exportFormats = exportFormats;
	}
	/**
	 * @return the exportHandler
	 */
	public String getExportHandler() {
		return exportHandler;
	}
	/**
	 * @param exportHandler the exportHandler to set
	 */
	public void setExportHandler(String exportHandler) {
		this.exportHandler = exportHandler;
	}
	/**
	 * @return the exportShowMenuItem
	 */
	public Number getExportShowMenuItem() {
		return exportShowMenuItem;
	}
	/**
	 * @param exportShowMenuItem the exportShowMenuItem to set
	 */
	public void setExportShowMenuItem(Number exportShowMenuItem) {
		this.exportShowMenuItem = exportShowMenuItem;
	}
	/**
	 * @return the formatnumberscale
	 */
	public Number getFormatnumberscale() {
		return formatnumberscale;
	}
	/**
	 * @param formatnumberscale the formatnumberscale to set
	 */
	public void setFormatnumberscale(Number formatnumberscale) {
		this.formatnumberscale = formatnumberscale;
	}
	/**
	 * @return the interactiveLegend
	 */
	public Number getInteractiveLegend() {
		return interactiveLegend;
	}
	/**
	 * @param interactiveLegend the interactiveLegend to set
	 */
	public void setInteractiveLegend(Number interactiveLegend) {
		this.interactiveLegend = interactiveLegend;
	}
	/**
	 * @return the labelDisplay
	 */
	public String getLabelDisplay() {
		return labelDisplay;
	}
	/**
	 * @param labelDisplay the labelDisplay to set
	 */
	public void setLabelDisplay(String labelDisplay) {
		this.labelDisplay = labelDisplay;
	}
	/**
	 * @return the legendBgColor
	 */
	public String getLegendBgColor() {
		return legendBgColor;
	}
	/**
	 * @param legendBgColor the legendBgColor to set
	 */
	public void setLegendBgColor(String legendBgColor) {
		this.legendBgColor = legendBgColor;
	}
	/**
	 * @return the legendBorderColor
	 */
	public String getLegendBorderColor() {
		return legendBorderColor;
	}
	/**
	 * @param legendBorderColor the legendBorderColor to set
	 */
	public void setLegendBorderColor(String legendBorderColor) {
		this.legendBorderColor = legendBorderColor;
	}
	/**
	 * @return the legendShadow
	 */
	public Number getLegendShadow() {
		return legendShadow;
	}
	/**
	 * @param legendShadow the legendShadow to set
	 */
	public void setLegendShadow(Number legendShadow) {
		this.legendShadow = legendShadow;
	}
	/**
	 * @return the numberPrefix
	 */
	public String getNumberPrefix() {
		return numberPrefix;
	}
	/**
	 * @param numberPrefix the numberPrefix to set
	 */
	public void setNumberPrefix(String numberPrefix) {
		this.numberPrefix = numberPrefix;
	}
	/**
	 * @return the paletteColors
	 */
	public String getPaletteColors() {
		// Returns the whole comma-separated list as one string. No splitting or validation of the
		// colour codes happens here.
		return paletteColors;
	}
	/**
	 * @param paletteColors the paletteColors to set
	 */
	public void setPaletteColors(String paletteColors) {
		this.paletteColors = paletteColors;
	}
	/**
	 * @return the placeValuesInside
	 */
	public Number getPlaceValuesInside() {
		return placeValuesInside;
	}
	/**
	 * @param placeValuesInside the placeValuesInside to set
	 */
	public void setPlaceValuesInside(Number placeValuesInside) {
		this.placeValuesInside = placeValuesInside;
	}
	/**
	 * @return the plotBorderThickness
	 */
	public Number getPlotBorderThickness() {
		return plotBorderThickness;
	}
	/**
	 * @param plotBorderThickness the plotBorderThickness to set
	 */
	public void setPlotBorderThickness(Number plotBorderThickness) {
		this.plotBorderThickness = plotBorderThickness;
	}
	/**
	 * @return the plotFillRatio
	 */
	public Number getPlotFillRatio() {
		return plotFillRatio;
	}
	/**
	 * @param plotFillRatio the plotFillRatio to set
	 */
	public void setPlotFillRatio(Number plotFillRatio) {
		this.plotFillRatio = plotFillRatio;
	}
	/**
	 * @return the rotateYAxisName
	 */
	public Number getRotateYAxisName() {
		return rotateYAxisName;
	}
	/**
	 * @param rotateYAxisName the rotateYAxisName to set
	 */
	public void setRotateYAxisName(Number rotateYAxisName) {
		this.rotateYAxisName = rotateYAxisName;
	}
	/**
	 * @return the showAboutMenuItem
	 */
	public Number getShowAboutMenuItem() {
		return showAboutMenuItem;
	}
	/**
	 * @param showAboutMenuItem the showAboutMenuItem to set
	 */
	public void setShowAboutMenuItem(Number showAboutMenuItem) {
		this.showAboutMenuItem = showAboutMenuItem;
	}
	/**
	 * @return the showAlternateHGridColor
	 */
	public Number getShowAlternateHGridColor() {
		return showAlternateHGridColor;
	}
	/**
	 * @param showAlternateHGridColor the showAlternateHGridColor to set
	 */
	public void setShowAlternateHGridColor(Number showAlternateHGridColor) {
		this.showAlternateHGridColor = showAlternateHGridColor;
	}
	/**
	 * @return the showBorder
	 */
	public Number getShowBorder() {
		return showBorder;
	}
	/**
	 * @param showBorder the showBorder to set
	 */
	public void setShowBorder(Number showBorder) {
		this.showBorder = showBorder;
	}
	/**
	 * @return the showToolTipShadow
	 */
	public Number getShowToolTipShadow() {
		return showToolTipShadow;
	}
	/**
	 * @param showToolTipShadow the showToolTipShadow to set
	 */
	public void setShowToolTipShadow(Number showToolTipShadow) {
		this.showToolTipShadow = showToolTipShadow;
	}
	/**
	 * @return the showTooltip
	 */
	public Number getShowTooltip() {
		return showTooltip;
	}
	/**
	 * @param showTooltip the showTooltip to set
	 */
	public void setShowTooltip(Number showTooltip) {
		this.showTooltip = showTooltip;
	}
	/**
	 * @return the showValues
	 */
	public Number getShowValues() {
		return showValues;
	}
	/**
	 * @param showValues the showValues to set
	 */
	public void setShowValues(Number showValues) {
		this.showValues = showValues;
	}
	/**
	 * @return the slantLabels
	 */
	public String getSlantLabels() {
		// Returns text such as "1", not a Number. Code that treats all 0/1 flags alike must parse
		// this one separately.
		return slantLabels;
	}
	/**
	 * @param slantLabels the slantLabels to set
	 */
	public void setSlantLabels(String slantLabels) {
		this.slantLabels = slantLabels;
	}
	/**
	 * @return the thousandSeparator
	 */
	public String getThousandSeparator() {
		return thousandSeparator;
	}
	/**
	 * @param thousandSeparator the thousandSeparator to set
	 */
	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}
	/**
	 * @return the xAxisName
	 */
	public String getXAxisName() {
		// This may be null, because the sample response carries no value for the x-axis name.
		return xAxisName;
	}
	/**
	 * @param xAxisName the xAxisName to set
	 */
	public void setXAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}
	/**
	 * @return the yAxisMaxValue
	 */
	public String getYAxisMaxValue() {
		return yAxisMaxValue;
	}
	/**
	 * @param yAxisMaxValue the yAxisMaxValue to set
	 */
	public void setYAxisMaxValue(String yAxisMaxValue) {
		this.yAxisMaxValue = yAxisMaxValue;
	}
	/**
	 * @return the yAxisName
	 */
	public String getYAxisName() {
		return yAxisName;
	}
	/**
	 * @param yAxisName the yAxisName to set
	 */
	public void setYAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}
}
