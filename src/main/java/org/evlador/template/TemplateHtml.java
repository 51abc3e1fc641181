/*
 * Fills an HTML-style template read from disk: values for {name} variables and named BEGIN/END
 * blocks are collected through setVar and setBlock, and getBody then rewrites the text held in
 * gsbBody. getBody runs parse, which first inlines FILE markers, then substitutes stored blocks,
 * then variables, and only on a final pass (flag true) resolves IF/ELSE sections and clears both
 * value maps. Each parse step builds a new buffer and swaps it into gsbBody, so later steps see
 * earlier substitutions. The row-based setBlock overloads render a block's body once per Map row
 * through setVar and store the joined text for parseBlock.
 */
package org.evlador.template;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evlador.util.StringTools;
import org.evlador.util.Util;

public final class TemplateHtml implements TemplateFace {
	private boolean DEBUG = false;

	/**
	 * Ends with '/' or '\' after construction, so file names can be appended directly.
	 */
	private String gsRoot = "";
	
	/**
	 * Fallback directory for FILE includes; it is concatenated without a separator, so it needs
	 * its own trailing slash, and parseFile replaces a blank value with gsRoot.
	 */
	private String gsCommonPath ="";

	/**
	 * Every parse step and setFile replace this reference with a new buffer rather than editing in
	 * place.
	 */
	private StringBuffer gsbBody = new StringBuffer();

	// 包含基本的变量 与程序中实际定义的对应 ===================
	private Map varMap = new HashMap();

	// 存储模版中使用的文本字段一维数据================================
	private Map blockMap = new HashMap();

	/**
	 * 类的构造-- 装载模板
	 * 
	 */
	public TemplateHtml(String tpaPath, String tpaName) {
		// Normalizes the root so gsRoot + tpaName forms a path.
		if (tpaPath.endsWith("/") || tpaPath.endsWith("\\")) {
			gsRoot = tpaPath;
		}
		else {
			gsRoot = tpaPath + "/";
		}
		File f1 = new File(gsRoot);
		// A missing directory only logs; the body stays empty and later calls work on an empty
		// template.
		if (f1.isDirectory()) {
			gsbBody.append(Util.readFile(gsRoot + tpaName));
		}
		else {
			Util.log(gsRoot + " directory not exists!");

		}
	}
	
	
	

	/** 设定外部读入模版文件 */
	public void setFile(String fileName, String piFile) {
		// Narrows FILE_REG's name group to fileName so only that marker is targeted; piFile is
		// read as given, not relative to gsRoot.
		String lsRegex = StringTools.replace(FILE_REG, NAME_REG, fileName);
		String lsFileContent = Util.readFile(piFile).toString();
		Pattern lPattern = Pattern.compile(lsRegex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher lMatcher = lPattern.matcher(gsbBody);
		if (lMatcher.find()) {
			// quoteReplacement keeps $ and backslashes in the file content literal; with no match
			// the body is left unchanged.
			gsbBody = new StringBuffer(lMatcher.replaceAll(Matcher.quoteReplacement(lsFileContent)));
		}
	}

	/** 设定内部块变量 */
	public final void setBlock(String blockname, List repBody) {
		StringBuffer tmpBody = new StringBuffer();
		int j = 0;
		// getBlock always returns all three keys; for a missing block the body is empty and COLS
		// is 0, so every row renders as empty text.
		Map blockHash = getBlock(null, blockname);
		String lsBody = blockHash.get(BLOCK_RETURN_BLOCKBODY).toString();
		int colsbreak = Integer.parseInt(blockHash.get(BLOCK_RETURN_COLS).toString());
		String colsbreakcn = blockHash.get(BLOCK_RETURN_BREAKBODY).toString();
		// Strips the column-break marker and its content from the row template so the break is
		// emitted only between groups, not inside each row.
		lsBody = lsBody.replaceAll(BLOCK_BREAK_REG, "");
		for (int i = 0; i < repBody.size(); i++) {
			j++;
			tmpBody.append(setVar(lsBody, (Map) repBody.get(i)));
			// 分栏==========================
			if (colsbreak > 0) {
				// j counts rows since the last break: with COLS 3 and 7 rows the break body
				// follows rows 3 and 6, and none follows row 7.
				if (j == colsbreak) {
					tmpBody.append(colsbreakcn);
					j = 0;
				}
			}
		}
		// Stored for parseBlock, which swaps this text in for the whole block on the next getBody.
		setBlock(blockname, tmpBody.toString());
	}

	/** 块变量处理,给出模版字符串 和 模版块的名字 */
	public final StringBuffer setBlock(String piBody, String blockname, List repBody) {
		// Same rendering as the two-argument form, but reads the block from piBody (null means
		// gsbBody) and hands the text back instead of storing it.
		StringBuffer tmpBody = new StringBuffer();
		int j = 0;
		Map blockHash = getBlock(piBody, blockname);
		String lsBody = blockHash.get(BLOCK_RETURN_BLOCKBODY).toString();
		int colsbreak = Integer.parseInt(blockHash.get(BLOCK_RETURN_COLS).toString());
		String colsbreakcn = blockHash.get(BLOCK_RETURN_BREAKBODY).toString();
		lsBody = lsBody.replaceAll(BLOCK_BREAK_REG, "");
		for (int i = 0; i < repBody.size(); i++) {
			j++;
			tmpBody.append(setVar(lsBody, (Map) repBody.get(i)));
			// 分栏==========================
			if (colsbreak > 0) {
				if (j == colsbreak) {
					tmpBody.append(colsbreakcn);
					j = 0;
				}
			}
		}
		return tmpBody;
	}

	/** piKey&piValue,piRepKey,piRepData,pi */
	public final void setBlock(String blockname, List repBody, // 要替换的对象
			String piKey, // 替换Value的key
			String piValue, // 内容Value的key
			String piRepKey, // 要替换成的key
			String piRepData, // 替换key的值,当相等时
			String piData // 替换key的值不等呢
	) {
		StringBuffer tmpBody = new StringBuffer();
		Map blockHash = getBlock(null, blockname);
		// No column breaks apply in this overload, and break markers are not stripped from the
		// body.
		String lsBody = blockHash.get(BLOCK_RETURN_BLOCKBODY).toString();
		for (int i = 0; i < repBody.size(); i++) {
			Map tmpMap = (Map) repBody.get(i);
			String tmpBlock = setVar(lsBody, tmpMap);
			// Rows lacking piKey keep their rendered text; otherwise piRepKey text becomes
			// piRepData when the row's value equals piValue, else piData. Example: piKey 'id',
			// piValue '5', a row with id '5' gets piRepData.
			if (tmpMap.get(piKey) != null) {
				if (tmpMap.get(piKey).equals(piValue)) {
					tmpBlock = StringTools.replace(tmpBlock, piRepKey, piRepData);
				}
				else {
					tmpBlock = StringTools.replace(tmpBlock, piRepKey, piData);
				}
			}
			tmpBody.append(tmpBlock);
		}
		setBlock(blockname, tmpBody.toString());
	}

	/** 变量处理 */
	public final String setVar(String repbody, Map varList) {
		// A null map yields null rather than text.
		if (varList == null) {
			return null;
		}
		StringBuffer tmpBody = new StringBuffer();
		if (repbody != null) {
			Pattern lPattern = Pattern.compile(VAR_REG, Pattern.CASE_INSENSITIVE);
			Matcher lMatcher = lPattern.matcher(repbody);
			// Placeholders whose key is absent or null are not replaced, so appendReplacement and
			// appendTail copy them through unchanged: '{a}-{b}' with {a=1} gives '1-{b}'. The map
			// lookup is case-sensitive despite the pattern flag.
			while (lMatcher.find()) {
				String lsVarname = lMatcher.group(1);
				Object lsVarvalue = varList.get(lsVarname);
				if (lsVarvalue != null) {
					// parseHTML turns $ into a full-width sign and doubles backslashes, which
					// appendReplacement would otherwise read as group references and escapes.
					lMatcher.appendReplacement(tmpBody, parseHTML(lsVarvalue.toString()));
				}
			}
			lMatcher.appendTail(tmpBody);
		}
		else {
			// With no template text the map is merged into varMap for parseVar, and an empty
			// string is returned.
			varMap.putAll(varList);
		}

		return tmpBody.toString();
	}

	/** 变量处理 */
	public final String setVar_(String repbody, Map varList) {
		// Differs from setVar by returning null after the merge and by testing containsKey before
		// the null check.
		if (repbody == null) {
			varMap.putAll(varList);
			return null;
		}
		StringBuffer tmpBody = new StringBuffer();
		Pattern lPattern = Pattern.compile(VAR_REG, Pattern.CASE_INSENSITIVE);
		Matcher lMatcher = lPattern.matcher(repbody);
		while (lMatcher.find()) {
			String lsVarname = lMatcher.group(1);
			if (varList.containsKey(lsVarname)) {
				if (varList.get(lsVarname) != null) {
					lMatcher.appendReplacement(tmpBody, parseHTML(varList.get(lsVarname).toString()));
				}
			}
		}
		lMatcher.appendTail(tmpBody);
		return tmpBody.toString();
	}

	/**
	 * 取得给定的块字段的<br>
	 * 数值和所占列和替换字段,给出模版字符串 和 模版块的名字
	 */
	public final Map getBlock(String piBody, String blockName) {
		Map retHash = new HashMap();
		String blockValue = "";
		// Narrows BLOCK_REG's name group to blockName; the END marker must repeat the same name
		// through the backreference.
		String lsBlockReg = StringTools.replace(BLOCK_REG, NAME_REG, blockName);
		Pattern lPattern = Pattern.compile(lsBlockReg, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher lMatcher = null;
		if (piBody == null) {
			lMatcher = lPattern.matcher(gsbBody);
		}
		else {
			lMatcher = lPattern.matcher(piBody);
		}
		// Only the first matching block is used; DOTALL lets the body span lines.
		if (lMatcher.find()) {
			blockValue = lMatcher.group(2);
		}
		if (blockValue.length() > 0) {

			// Looks inside the block for '<!-- n -->break<!-- n -->': for '{x}<!-- 2
			// --></tr><tr><!-- 2 -->' COLS is '2' and BREAKBODY '</tr><tr>'; BLOCKBODY keeps the
			// marker, which callers strip.
			lPattern = Pattern.compile(BLOCK_BREAK_REG, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			lMatcher = lPattern.matcher(blockValue);
			if (lMatcher.find() && lMatcher.groupCount() >= 2) {
				retHash.put(BLOCK_RETURN_BLOCKBODY, blockValue);
				retHash.put(BLOCK_RETURN_COLS, lMatcher.group(1));
				retHash.put(BLOCK_RETURN_BREAKBODY, lMatcher.group(2));
			}
			else {
				retHash.put(BLOCK_RETURN_BLOCKBODY, blockValue);
				retHash.put(BLOCK_RETURN_COLS, "0");
				retHash.put(BLOCK_RETURN_BREAKBODY, "");
			}
		}
		else {
			// An absent or empty block yields body '', COLS '0' and BREAKBODY '', so every path
			// fills all three keys.
			retHash.put(BLOCK_RETURN_BLOCKBODY, blockValue);
			retHash.put(BLOCK_RETURN_COLS, "0");
			retHash.put(BLOCK_RETURN_BREAKBODY, "");
		}
		return retHash;
	}

	/** 简单直接的方法 取得模版中所有块 */
	public final Map getBlock() {
		Map retMap = new HashMap();
		Pattern lPattern = Pattern.compile(BLOCK_REG, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher lMatcher = lPattern.matcher(gsbBody);
		while (lMatcher.find()) {
			// A repeated block name keeps the last body found; blocks nested inside a match are
			// not listed on their own because find resumes after the whole match.
			retMap.put(lMatcher.group(1), lMatcher.group(2));
		}
		return retMap;
	}

	/** 问题描述: 直接从传入的String取得所有块字段 */
	public final Map getBlockInString(String piStr) {
		// Same collection as getBlock(), but over piStr instead of gsbBody.
		Map retMap = new HashMap();
		Pattern lPattern = Pattern.compile(BLOCK_REG, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher lMatcher = lPattern.matcher(piStr);
		while (lMatcher.find()) {
			retMap.put(lMatcher.group(1), lMatcher.group(2));
		}
		return retMap;
	}

	/** 处理FILE标签，调入被包含的模版文件 */
	private final void parseFile() {
		Pattern lPattern = Pattern.compile(FILE_REG, Pattern.CASE_INSENSITIVE);
		Matcher lMatcher = lPattern.matcher(gsbBody);
		StringBuffer tmpBody = new StringBuffer();
		// Sets the fallback permanently, so later calls also see gsRoot.
		if(this.gsCommonPath==null||this.gsCommonPath.trim().length()<1){
			this.gsCommonPath=this.gsRoot;
		}
		// gsRoot is tried before gsCommonPath, and a marker found in neither place stays in the
		// text. Included text is not rescanned, so FILE markers inside it remain.
		while (lMatcher.find()) {
			if (new File(gsRoot + lMatcher.group(1)).isFile()) {
				lMatcher.appendReplacement(tmpBody, Matcher.quoteReplacement(Util.readFile(gsRoot + lMatcher.group(1)).toString()));
			}else if(new File(gsCommonPath + lMatcher.group(1)).isFile()){
				lMatcher.appendReplacement(tmpBody, Matcher.quoteReplacement(Util.readFile(gsCommonPath + lMatcher.group(1)).toString()));				
			}
			if (DEBUG) {
				Util.log(Util.readFile(gsRoot + lMatcher.group(1)).toString());
			}

		}
		lMatcher.appendTail(tmpBody);
		gsbBody = tmpBody;
	}

	/** 处理块标签 */
	private final void parseBlock(boolean flag) {
		StringBuffer lsBody = new StringBuffer();
		Pattern lPattern = Pattern.compile(BLOCK_REG, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher lMatcher = lPattern.matcher(gsbBody);
		while (lMatcher.find()) {
			// group(3) is the END name, equal to group(1) through the backreference.
			String lsVar = lMatcher.group(3); // 取得要替换的变量名
			if (blockMap.containsKey(lsVar)) { // 首先在定义变量map 中寻找
				lMatcher.appendReplacement(lsBody, Matcher.quoteReplacement(blockMap.get(lsVar).toString()));
			}
			else {
				// With flag false an unset block keeps its markers and body so a later getBody can
				// still fill it; with flag true it is removed.
				if (flag) {
					lMatcher.appendReplacement(lsBody, "");
				}
			}
			if (DEBUG) {
				if (blockMap.containsKey(lsVar)) {
					Util.log("\r\nBlock Name is " + lsVar + "\r\n Block Body is " + blockMap.get(lsVar));
				}
				else {
					Util.log("\r\nBlock Name is " + lsVar + "\r\n Block Body is 'space'");
				}
			}
		}
		lMatcher.appendTail(lsBody);
		gsbBody = lsBody;
	}

	/** 处理IF标签 */
	private final void parseIF() {
		StringBuffer tmpBody = new StringBuffer();
		Pattern pattern = Pattern.compile(IF_REG, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher ifMatcher = pattern.matcher(gsbBody);
		// IF_REG needs an ELSE part, so IF sections without one are not matched and stay in the
		// text. Because parseVar runs first, a name like '{state}=A,B' reaches getBoolean with the
		// variable already filled in.
		while (ifMatcher.find()) {
			// 分别取得组
			String ifName = ifMatcher.group(1);
			String ifContent = ifMatcher.group(2);
			String elseContent = ifMatcher.group(3);
			if (DEBUG) {
				Util.log("IF IS " + ifName);
				Util.log("IF CONTENT IS " + ifContent);
				Util.log("ELSE CONTENT IS " + elseContent);
			}
			// True keeps the IF part, otherwise the ELSE part; the markers themselves are dropped.
			if (getBoolean(ifName)) {
				ifMatcher.appendReplacement(tmpBody, Matcher.quoteReplacement(ifContent));
			}
			else {
				if (elseContent != null) {
					ifMatcher.appendReplacement(tmpBody, Matcher.quoteReplacement(elseContent));
				}
			}
		}
		ifMatcher.appendTail(tmpBody);
		gsbBody = tmpBody;
	}

	/** 处理变量标签 */
	private final void parseVar(boolean flag) {
		StringBuffer lsBody = new StringBuffer();
		Pattern lPattern = Pattern.compile(VAR_REG, Pattern.CASE_INSENSITIVE);
		Matcher lMatcher = lPattern.matcher(gsbBody);
		while (lMatcher.find()) {
			String lsVar = lMatcher.group(1); // 取得要替换的变量名
			if (varMap.containsKey(lsVar)) { // 首先在定义变量map 中寻找
				lMatcher.appendReplacement(lsBody,  parseHTML(varMap.get(lsVar).toString()));
			}
			else {
				// As in parseBlock, flag false keeps unset {name} tags for a later pass.
				if (flag) {
					lMatcher.appendReplacement(lsBody, "");
				}
			}
			if (DEBUG) {
				if (varMap.containsKey(lsVar)) {
					Util.log("\r\nVar Name is " + lsVar + "\r\n Block Body is " + varMap.get(lsVar));
				}
				else {
					Util.log("\r\nVar Name is " + lsVar + "\r\n Var value is 'space'");
				}
			}
		}
		lMatcher.appendTail(lsBody);
		gsbBody = lsBody;
	}

	/** 处理流程主块 */
	private final void parse(boolean flag) {
		// Order matters: includes are inlined first so their blocks and variables get filled, and
		// blocks go before variables so {name} tags inside stored block text are filled from
		// varMap.
		parseFile();
		parseBlock(flag);
		parseVar(flag);
		// Only the final pass resolves IF sections and clears both maps; a flag-false call leaves
		// maps and unset tags for another getBody.
		if (flag) {
			parseIF();
			varMap.clear();
			blockMap.clear();
		}
	}

	/**
	 * 设置 指定的块字段的替换数值<br>
	 * 设置指定模版块字段的数值
	 */
	public final void setBlock(String blockName, String blockValue) {
		// Null names or values are ignored without notice.
		if (blockName != null && blockValue != null) {
			blockMap.put(blockName, blockValue);
		}
	}

	/** 设置指定的模版变量字段的数值 */
	public final void setVar(String varName, String varValue) {
		if (varName != null && varValue != null) {
			varMap.put(varName, varValue);
		}
	}

	/** 获取处理合成后的页面数值 */
	public final StringBuffer getBody(boolean flag) {
		// Returns the live buffer, so edits by the caller change the text a later getBody parses.
		parse(flag);
		return gsbBody;
	}

	/**
	 * @param debug
	 *            boolean
	 */
	public final void setDebug(boolean debug) {
		this.DEBUG = debug;
	}

	/**
	 * @param gsCommonPath
	 *            String
	 */
	public void setGsCommonPath(String gsCommonPath) {
		this.gsCommonPath = gsCommonPath;
	}

	private boolean getBoolean(String flag) {
		if (flag == null || flag.trim().length() < 1) {
			return false;
		}
		// An '=' at index 0 does not count. Only the text between the first and second '=' is the
		// value: 'A=a,b' is true since 'A' matches 'a' ignoring case, 'c=a,b' is false, and 'x=X'
		// is true.
		if (flag.indexOf('=') > 0) {
			String[] parts = flag.split("=", -1);
			String key = parts[0];
			String value = parts[1];
			if (value.split(",").length > 1) {
				String[] items = value.split(",");
				for (int i = 0; i < items.length; i++) {
					if (key.equalsIgnoreCase(items[i].trim()))
						return true;
				}
			}
			else {
				return key.equalsIgnoreCase(value);
			}
		}
		// Reached for names without a usable '=' and for unmatched lists; only Y, yes, true and
		// ok, in any case, count as true.
		if ("Y".equalsIgnoreCase(flag) || "yes".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag)
				|| "ok".equalsIgnoreCase(flag)) {
			return true;
		}
		return false;
	}

	/**
	 * When true, parseHTML also converts line breaks, spaces and straight quotes to HTML forms.
	 */
	private boolean convertHtml = false;

	public void setConvertHtml(boolean convertHtml) {
		this.convertHtml = convertHtml;
	}

	public boolean isConvertHtml() {

		return convertHtml;
	}
	
	private String parseHTML(String str) {
		String st = str;

		// CRLF is folded to LF first so each line break yields a single <br> with no stray
		// carriage return.
		if (this.convertHtml) {
			st = StringTools.replace(st, "\r\n", "\n");
			st = StringTools.replace(st, "\n", "<br>");
			st = StringTools.replace(st, " ", "&nbsp;");
			st = StringTools.replace(st, "\"", "“");
			st = StringTools.replace(st, "'", "‘");
		}
		// Always applied, since every caller passes the result to appendReplacement: $ becomes a
		// full-width sign and each backslash is doubled so it comes out as one.
		st = StringTools.replace(st, "$", "＄");
		st = StringTools.replace(st, "\\", "\\\\");
		return st;
	}
	
}
