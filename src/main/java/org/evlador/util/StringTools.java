package org.evlador.util;

public final class StringTools {

    /**
     * 转换的函数，类似sql中replace函数功能<br>
     * 通过在strSource中查找strFrom，找到了就替换成strTo，重复这样的操作直到全部转换结束<br>
     * <br>
     * eg:<br>
     * <br>
     * strSource MyProject.MyApp.MyApp<br>
     * strFrom . <br>
     * strTo sep<br>
     * result MyProjectsepMyAppsepMyApp<br>
     *<br>
     *@param strSource
     *@param strFrom
     *@param strTo
     *@return new String
     */
    public static final String replace(String strSource, String strFrom, String strTo) {
        String strDest = "";
        int intFromLen = strFrom.length();
        // An empty strFrom would match at index 0 forever, so the source is returned unchanged.
        if (intFromLen == 0) {
                return strSource;
        }
        int intPos;
        // The search restarts after each replacement, so matches never overlap and strTo is not
        // rescanned: replace("aaa","aa","b") gives "ba".
        while ( (intPos = strSource.indexOf(strFrom)) != -1) {
                strDest = strDest + strSource.substring(0, intPos);
                strDest = strDest + strTo;
                strSource = strSource.substring(intPos + intFromLen);
        }
        strDest = strDest + strSource;
          
        return strDest;
    }
}
