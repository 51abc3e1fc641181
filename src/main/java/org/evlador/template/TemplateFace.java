package org.evlador.template;

import java.util.List;
import java.util.Map;

/**
 * Fields here are implicitly public static final; implementing classes may declare their own
 * DEBUG, which hides this one.
 */
public interface TemplateFace {

	public final boolean DEBUG = false;

	/**
	 * Must stay textually identical to the character class inside BLOCK_REG and FILE_REG, because
	 * TemplateHtml swaps that text for a concrete name by plain replacement.
	 */
	public final String NAME_REG = "[\\{\\}=,_\\-\\.0-9a-zA-Z]";

	/**
	 * The back-reference makes END carry the same name as BEGIN; with the lazy body and DOTALL,
	 * the nearest matching END closes the block.
	 */
	public final String BLOCK_REG = "<!-- BEGIN ([\\{\\}=,_\\-\\.0-9a-zA-Z]+) -->(.*?)<!-- END (\\1) -->";

	/**
	 * Matches "{name}" with a lazy name, so "{a}{b}" yields two variables, "a" and "b".
	 */
	public final String VAR_REG = "\\{([\\{\\}=,_\\-\\.0-9a-zA-Z]+?)\\}";

	public final String FILE_REG = "<!-- FILE ([\\{\\}=,_\\-\\.0-9a-zA-Z]+) -->";

	/**
	 * The number is a column count: in "<!-- 3 --><tr><!-- 3 -->", the text between the markers is
	 * inserted after every third filled row.
	 */
	public final String BLOCK_BREAK_REG = "(?s)<!-- ([0-9]+) -->(.*?)<!-- (\\1) -->";

	/**
	 * A block with no ELSE marker is never matched, so it is left in the output as it is.
	 */
	public final String IF_REG = "<!-- IF ([\\{\\}=,_\\-\\.0-9a-zA-Z]+) -->(.*?)<!-- ELSE -->(.*?)<!-- ENDIF (\\1) -->";

	public final String BLOCK_RETURN_BLOCKBODY = "BLOCKBODY";

	public final String BLOCK_RETURN_BREAKBODY = "BREAKBODY";

	public final String BLOCK_RETURN_COLS = "COLS";

	/**
	 * 设定外部读入模版文件
	 * 
	 * @param fileName
	 *            String 文件变量名
	 * @param piFile
	 *            String 文件名
	 */
	public void setFile(String fileName, String piFile);

	/**
	 * 设定内部块变量
	 * 
	 * @param blockname
	 *            String
	 * @param repBody
	 *            List
	 */
	public void setBlock(String blockname, List repBody);

	/**
	 * 功能描述：替换传入String中的变量名
	 * 
	 * @param piBody
	 *            String 传入模版字符串
	 * @param blockname
	 *            String 块变量名
	 * @param repBody
	 *            List<Map>
	 * @return StringBuffer
	 */
	public StringBuffer setBlock(String piBody, String blockname, List repBody);

	/**
	 * 设定内部变量
	 * 
	 * @param blockname
	 *            String
	 * @param repBody
	 *            List
	 * @param piKey
	 *            String
	 * @param piValue
	 *            String
	 * @param piRepKey
	 *            String
	 * @param piRepData
	 *            String
	 * @param piData
	 *            String
	 */
	public void setBlock(String blockname, List repBody, // 要替换的队像
			String piKey, // 替换Value的key
			String piValue, // 内容Value的key
			String piRepKey, // 要替换成的key
			String piRepData, // 替换key的值
			String piData);

	/**
	 * 功能描述：合并模版变量和实际数据填充过的变量
	 * 
	 * @param repbody
	 *            String
	 * @param varList
	 *            Map
	 * @return String
	 */
	public String setVar(String repbody, Map varList);

	/**
	 * 取得给定的块字段的<br>
	 * 数值和所占列和替换字段,给出模版字符串 和 模版块的名字
	 * 
	 * @param piBody
	 *            String 传入模版字符串，如传入null，则自动使用类中变量。
	 * @param blockName
	 *            String
	 * @return Map
	 */
	public Map getBlock(String piBody, String blockName);

	/**
	 * 使用类中变量取得所有模版块
	 * 
	 * @return Map
	 */
	public Map getBlock();

	/**
	 * 问题描述: 直接从传入的String取得所有块字段
	 * 
	 * @param piStr
	 *            String
	 * @return Map
	 */
	public Map getBlockInString(String piStr);

	/**
	 * 设置 指定的块字段的替换数值 设置指定模版块字段的数值
	 * 
	 * @param blockName
	 *            String
	 * @param blockValue
	 *            String
	 */
	public void setBlock(String blockName, String blockValue);

	/**
	 * 设置指定的模版变量字段的数值
	 * 
	 * @param varName
	 *            String
	 * @param varValue
	 *            String
	 */
	public void setVar(String varName, String varValue);

	/**
	 * 获取处理合成后的页面数值
	 * 
	 * @return StringBuffer
	 */
	public StringBuffer getBody(boolean flag);

	/**
	 * 设置是否打印调试信息
	 * 
	 * @param debug
	 *            boolean
	 */
	public void setDebug(boolean debug);

	/**
	 * 功能描述：模板共用路径
	 * 
	 * @param gsCommonPath
	 *            String
	 */
	public void setGsCommonPath(String gsCommonPath);

	/**
	 * 功能描述：是否要将某些字符转换成HTML， true:为转换，false：不转换
	 * 
	 * @param convertHtml
	 *            boolean
	 */
	public void setConvertHtml(boolean convertHtml);
	public boolean isConvertHtml();	
}
