/*
 * Facade that picks a TemplateFace implementation from the template file's extension and forwards
 * every call to it. The constructor maps the extension through getFileType, but the switch has
 * only an HTML case that shares the default, so every file type, including PDF, XLS or unlisted
 * ones, is handled by TemplateHtml. All template state lives in the delegate tpa, apart from the
 * local DEBUG flag that setDebug mirrors.
 */
package org.evlador;

import java.util.List;
import java.util.Map;

import org.evlador.template.TemplateFace;
import org.evlador.template.TemplateHtml;
import org.evlador.util.Util;

public final class Template implements TemplateFace {
	private boolean DEBUG = false;

	// 支持文件类型//
	private final int TYPE_HTML = 0;

	private final int TYPE_PS = 1;

	private final int TYPE_PDF = 2;

	private final int TYPE_XLS = 3;

	private final int TYPE_DOC = 4;

	/**
	 * Parallel to FILE_TYPE by index, so both HTM and HTML map to TYPE_HTML; the two arrays must
	 * stay aligned when a type is added.
	 */
	private final String[] EXT_NAME = { "HTM", "HTML", "PS", "PDF", "XLS", "DOC" };

	private final int[] FILE_TYPE = { TYPE_HTML, TYPE_HTML, TYPE_PS, TYPE_PDF, TYPE_XLS, TYPE_DOC };

	private TemplateFace tpa = null;

	private final int getFileType(String fileName) {
		int retInt = TYPE_HTML;
		// Takes the text after the last dot and upper-cases it; a name with no dot is compared
		// whole. Example: 'report.Pdf' gives 'PDF', index 3, TYPE_PDF; an unlisted extension keeps
		// TYPE_HTML.
		String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1).toUpperCase();
		for (int i = 0; i < EXT_NAME.length; i++) {
			if (EXT_NAME[i].equals(fileExt)) {
				retInt = FILE_TYPE[i];
				break;
			}
		}

		return retInt;
	}

	/**
	 * @param tpaPath
	 *            String
	 * @param tpaName
	 *            String
	 */
	public Template(String tpaPath, String tpaName) {
		// 根据模版文件类型调入对应文件处理器//
		if (DEBUG) {
			Util.log(tpaName + " type is " + getFileType(tpaName));
		}
		// Every type code lands on TemplateHtml, since HTML is the only case and it shares the
		// default.
		switch (getFileType(tpaName)) {
		case TYPE_HTML:
		default:
			tpa = new TemplateHtml(tpaPath, tpaName);
			break;
		}
	}

	/**
	 * @param fileName
	 *            String
	 * @param piFile
	 *            String
	 */
	public final void setFile(String fileName, String piFile) {
		tpa.setFile(fileName, piFile);
	}

	/**
	 * @param blockname
	 *            String
	 * @param repBody
	 *            List
	 */
	public final void setBlock(String blockname, List repBody) {
		tpa.setBlock(blockname, repBody);
	}

	/**
	 * @param piBody
	 *            String
	 * @param blockname
	 *            String
	 * @param repBody
	 *            List
	 */
	public final StringBuffer setBlock(String piBody, String blockname, List repBody) {
		// Returns the rendered rows without storing them, unlike the two-argument setBlock.
		return tpa.setBlock(piBody, blockname, repBody);
	}

	/** piKey&piValue,piRepKey,piRepData,pi */
	public final void setBlock(String blockname, List repBody, String piKey, String piValue, String piRepKey,
			String piRepData, String piData) {
		tpa.setBlock(blockname, repBody, piKey, piValue, piRepKey, piRepData, piData);
	}

	/**
	 * @param repbody
	 *            String
	 * @param varList
	 *            Map
	 * @return String
	 */
	public final String setVar(String repbody, Map varList) {
		return tpa.setVar(repbody, varList);
	}

	/**
	 * @param piBody
	 *            String
	 * @param blockName
	 *            String
	 * @return Map
	 */
	public final Map getBlock(String piBody, String blockName) {
		return tpa.getBlock(piBody, blockName);
	}

	public final Map getBlock() {
		return tpa.getBlock();
	}

	public final Map getBlockInString(String piStr) {
		return tpa.getBlockInString(piStr);
	}

	/**
	 * @param blockName
	 *            String
	 * @param blockValue
	 *            String
	 */
	public final void setBlock(String blockName, String blockValue) {
		tpa.setBlock(blockName, blockValue);
	}

	/**
	 * @param varName
	 *            String
	 * @param varValue
	 *            String
	 */
	public final void setVar(String varName, String varValue) {
		tpa.setVar(varName, varValue);
	}

	/**
	 * @return StringBuffer
	 */
	public final StringBuffer getBody(boolean flag) {
		// With the HTML delegate, flag true is the final pass that resolves IF sections and clears
		// the stored values.
		return tpa.getBody(flag);
	}

	/**
	 * @param debug
	 *            boolean
	 */
	public final void setDebug(boolean debug) {
		// Sets both the local flag, which gates the constructor's type log, and the delegate's own
		// flag.
		this.DEBUG = debug;
		tpa.setDebug(debug);
	}

	/**
	 * @param gsCommonPath
	 *            String
	 */
	public void setGsCommonPath(String gsCommonPath) {
		tpa.setGsCommonPath(gsCommonPath);
	}

	public void setConvertHtml(boolean convertHtml) {
		tpa.setConvertHtml(convertHtml);
	}

	public boolean isConvertHtml() {
		return tpa.isConvertHtml();
	}

	
}
