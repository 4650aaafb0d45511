/*
 * Holds a flat set of chart display settings as mutable fields, each reached through a plain
 * getter and setter with no validation, defaults or derived values. No method reads one field to
 * compute another, so setters may run in any order and any subset of fields may stay unset. Every
 * field is a reference type and starts as null, so a getter returns null until its setter has run.
 * Numeric-looking settings are typed either as Number or as String, and a caller must match the
 * declared type when filling an instance.
 */
package de.obsania.sunwatcher.model.suntrol.month;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one; an instance
 * starts empty and is then filled through its setters.
 */
public class Chart {

	/**
	 * Number is abstract, so any subclass such as Integer or Double can be stored in these fields;
	 * a reader must check for null before calling intValue or doubleValue, since either call on
	 * null throws NullPointerException.
	 */
	private Number baseFontSize;
	private Number bgAlpha;
	/**
	 * String settings are kept exactly as passed: no format is checked, so an empty or malformed
	 * text is stored and returned unchanged.
	 */
	private String bgColor;
	private String bgSWF;
	private Number bgSWFAlpha;
	private String borderColor;
	private Number borderThickness;
	private Number canvasBgAlpha;
	private String canvasBgColor;
	private Number canvasLeftMargin;
	private Number canvasRightMargin;
	private String caption;
	private Number chartLeftMargin;	
	private Number chartRightMargin;


	private Number debug;
	private String decimalSeparator;
	private Number decimals;
	/**
	 * The export fields share a prefix, but no code ties them together; setting one neither
	 * enables nor changes any other.
	 */
	private String exportAction;
	private Number exportAtClient;
	private String exportCallback;
	private String exportDialogBorderColor;
	private String exportDialogFontColor;
	private String exportDialogMessage;

	private String exportDialogPBColor;
	private Number exportEnabled;
	private String exportFilename;
	private String exportFormats;
	private String exportHandler;
	private Number exportShowMenuItem;
	
	/**
	 * The name is all lower case, so its accessors are getFormatnumberscale and
	 * setFormatnumberscale, unlike the camel-cased pairs around it, and bean property lookup uses
	 * that lower-case name.
	 */
	private Number formatnumberscale;
	private Number interactiveLegend;
	private String labelDisplay;
	private Number labelStep;
	
	private String legendBgColor;
	private String legendBorderColor;
	private Number legendShadow;

	private String numberPrefix;
	private String paletteColors;
	
	private Number plotBorderThickness;
	private Number plotFillRatio;
	private Number rotateYAxisName;
	
	private Number showAboutMenuItem;
	private Number showAlternateHGridColor;
	private Number showBorder;
	private Number showToolTipShadow;
	private Number showTooltip;
	private Number showValues;
	/**
	 * Typed as String while its neighbours in this group are Number, so a numeric value has to be
	 * passed as text.
	 */
	private String slantLabels;
	private String thousandSeparator;

	/**
	 * A single lower-case letter followed by an upper-case one yields the accessors getXAxisName
	 * and setXAxisName; under the JavaBeans naming rules the property derived from them is
	 * XAxisName, not xAxisName, which matters to any tool that matches properties by name.
	 */
	private String xAxisName;

	/**
	 * Kept as a String, unlike the Number-typed margins and sizes, so no numeric range is enforced
	 * and any text can be stored.
	 */
	private String yAxisMaxValue;
	private String yAxisName;

	/**
	 * Returns the stored reference unchanged, so the result is null until setBaseFontSize has been
	 * called.
	 */
	public Number getBaseFontSize() {
		return baseFontSize;
	}

	/**
	 * Accepts null, which puts the setting back in its initial unset state.
	 */
	public void setBaseFontSize(Number baseFontSize) {
		this.baseFontSize = baseFontSize;
	}

	public Number getBgAlpha() {
		return bgAlpha;
	}

	public void setBgAlpha(Number bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getBgSWF() {
		return bgSWF;
	}

	public void setBgSWF(String bgSWF) {
		this.bgSWF = bgSWF;
	}

	public Number getBgSWFAlpha() {
		return bgSWFAlpha;
	}

	public void setBgSWFAlpha(Number bgSWFAlpha) {
		this.bgSWFAlpha = bgSWFAlpha;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public Number getBorderThickness() {
		return borderThickness;
	}

	public void setBorderThickness(Number borderThickness) {
		this.borderThickness = borderThickness;
	}

	public Number getCanvasBgAlpha() {
		return canvasBgAlpha;
	}

	public void setCanvasBgAlpha(Number canvasBgAlpha) {
		this.canvasBgAlpha = canvasBgAlpha;
	}

	public String getCanvasBgColor() {
		return canvasBgColor;
	}

	public void setCanvasBgColor(String canvasBgColor) {
		this.canvasBgColor = canvasBgColor;
	}

	public Number getCanvasLeftMargin() {
		return canvasLeftMargin;
	}

	public void setCanvasLeftMargin(Number canvasLeftMargin) {
		this.canvasLeftMargin = canvasLeftMargin;
	}

	public Number getCanvasRightMargin() {
		return canvasRightMargin;
	}

	public void setCanvasRightMargin(Number canvasRightMargin) {
		this.canvasRightMargin = canvasRightMargin;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Number getChartLeftMargin() {
		return chartLeftMargin;
	}

	public void setChartLeftMargin(Number chartLeftMargin) {
		this.chartLeftMargin = chartLeftMargin;
	}

	public Number getChartRightMargin() {
		return chartRightMargin;
	}

	public void setChartRightMargin(Number chartRightMargin) {
		this.chartRightMargin = chartRightMargin;
	}

	public Number getDebug() {
		return debug;
	}

	public void setDebug(Number debug) {
		this.debug = debug;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	public Number getDecimals() {
		return decimals;
	}

	/**
	 * No range check: a negative or fractional Number such as -1 or 2.5 is stored unchanged.
	 */
	public void setDecimals(Number decimals) {
		this.decimals = decimals;
	}

	public String getExportAction() {
		return exportAction;
	}

	public void setExportAction(String exportAction) {
		this.exportAction = exportAction;
	}

	public Number getExportAtClient() {
		return exportAtClient;
	}

	public void setExportAtClient(Number exportAtClient) {
		this.exportAtClient = exportAtClient;
	}

	public String getExportCallback() {
		return exportCallback;
	}

	public void setExportCallback(String exportCallback) {
		this.exportCallback = exportCallback;
	}

	public String getExportDialogBorderColor() {
		return exportDialogBorderColor;
	}

	public void setExportDialogBorderColor(String exportDialogBorderColor) {
		this.exportDialogBorderColor = exportDialogBorderColor;
	}

	public String getExportDialogFontColor() {
		return exportDialogFontColor;
	}

	public void setExportDialogFontColor(String exportDialogFontColor) {
		this.exportDialogFontColor = exportDialogFontColor;
	}

	public String getExportDialogMessage() {
		return exportDialogMessage;
	}

	public void setExportDialogMessage(String exportDialogMessage) {
		this.exportDialogMessage = exportDialogMessage;
	}

	public String getExportDialogPBColor() {
		return exportDialogPBColor;
	}

	public void setExportDialogPBColor(String exportDialogPBColor) {
		this.exportDialogPBColor = exportDialogPBColor;
	}

	public Number getExportEnabled() {
		return exportEnabled;
	}

	public void setExportEnabled(Number exportEnabled) {
		this.exportEnabled = exportEnabled;
	}

	public String getExportFilename() {
		return exportFilename;
	}

	public void setExportFilename(String exportFilename) {
		this.exportFilename = exportFilename;
	}

	public String getExportFormats() {
		return exportFormats;
	}

	public void setExportFormats(String exportFormats) {
		this.exportFormats = exportFormats;
	}

	public String getExportHandler() {
		return exportHandler;
	}

	public void setExportHandler(String exportHandler) {
		this.exportHandler = exportHandler;
	}

	public Number getExportShowMenuItem() {
		return exportShowMenuItem;
	}

	public void setExportShowMenuItem(Number exportShowMenuItem) {
		this.exportShowMenuItem = exportShowMenuItem;
	}

	public Number getFormatnumberscale() {
		return formatnumberscale;
	}

	/**
	 * Setter and getter use the lower-case spelling of the field, so callers written against a
	 * camel-cased name will not find this pair.
	 */
	public void setFormatnumberscale(Number formatnumberscale) {
		this.formatnumberscale = formatnumberscale;
	}

	public Number getInteractiveLegend() {
		return interactiveLegend;
	}

	public void setInteractiveLegend(Number interactiveLegend) {
		this.interactiveLegend = interactiveLegend;
	}

	public String getLabelDisplay() {
		return labelDisplay;
	}

	public void setLabelDisplay(String labelDisplay) {
		this.labelDisplay = labelDisplay;
	}

	public Number getLabelStep() {
		return labelStep;
	}

	public void setLabelStep(Number labelStep) {
		// Zero and negative values are stored unchanged; how such a value is treated is left to
		// whatever reads getLabelStep.
		this.labelStep = labelStep;
	}

	public String getLegendBgColor() {
		return legendBgColor;
	}

	public void setLegendBgColor(String legendBgColor) {
		this.legendBgColor = legendBgColor;
	}

	public String getLegendBorderColor() {
		return legendBorderColor;
	}

	public void setLegendBorderColor(String legendBorderColor) {
		this.legendBorderColor = legendBorderColor;
	}

	public Number getLegendShadow() {
		return legendShadow;
	}

	public void setLegendShadow(Number legendShadow) {
		this.legendShadow = legendShadow;
	}

	public String getNumberPrefix() {
		return numberPrefix;
	}

	public void setNumberPrefix(String numberPrefix) {
		this.numberPrefix = numberPrefix;
	}

	public String getPaletteColors() {
		return paletteColors;
	}

	public void setPaletteColors(String paletteColors) {
		this.paletteColors = paletteColors;
	}

	public Number getPlotBorderThickness() {
		return plotBorderThickness;
	}

	public void setPlotBorderThickness(Number plotBorderThickness) {
		this.plotBorderThickness = plotBorderThickness;
	}

	public Number getPlotFillRatio() {
		return plotFillRatio;
	}

	public void setPlotFillRatio(Number plotFillRatio) {
		this.plotFillRatio = plotFillRatio;
	}

	public Number getRotateYAxisName() {
		return rotateYAxisName;
	}

	public void setRotateYAxisName(Number rotateYAxisName) {
		this.rotateYAxisName = rotateYAxisName;
	}

	public Number getShowAboutMenuItem() {
		return showAboutMenuItem;
	}

	public void setShowAboutMenuItem(Number showAboutMenuItem) {
		this.showAboutMenuItem = showAboutMenuItem;
	}

	public Number getShowAlternateHGridColor() {
		return showAlternateHGridColor;
	}

	public void setShowAlternateHGridColor(Number showAlternateHGridColor) {
		this.showAlternateHGridColor = showAlternateHGridColor;
	}

	public Number getShowBorder() {
		return showBorder;
	}

	public void setShowBorder(Number showBorder) {
		// Like the other Number setters, this keeps whatever subclass was passed, so a later
		// getShowBorder may return an Integer or a Double depending on the caller.
		this.showBorder = showBorder;
	}

	public Number getShowToolTipShadow() {
		return showToolTipShadow;
	}

	public void setShowToolTipShadow(Number showToolTipShadow) {
		this.showToolTipShadow = showToolTipShadow;
	}

	public Number getShowTooltip() {
		return showTooltip;
	}

	public void setShowTooltip(Number showTooltip) {
		this.showTooltip = showTooltip;
	}

	public Number getShowValues() {
		return showValues;
	}

	public void setShowValues(Number showValues) {
		this.showValues = showValues;
	}

	public String getSlantLabels() {
		return slantLabels;
	}

	public void setSlantLabels(String slantLabels) {
		this.slantLabels = slantLabels;
	}

	public String getThousandSeparator() {
		return thousandSeparator;
	}

	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}

	public String getXAxisName() {
		return xAxisName;
	}

	public void setXAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public String getYAxisMaxValue() {
		return yAxisMaxValue;
	}

	/**
	 * A numeric maximum must be turned into text first; for example String.valueOf(100) stores
	 * "100".
	 */
	public void setYAxisMaxValue(String yAxisMaxValue) {
		this.yAxisMaxValue = yAxisMaxValue;
	}

	/**
	 * Follows the same naming pattern as getXAxisName, so the JavaBeans property derived from this
	 * pair is YAxisName.
	 */
	public String getYAxisName() {
		return yAxisName;
	}

	public void setYAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}
	
}
