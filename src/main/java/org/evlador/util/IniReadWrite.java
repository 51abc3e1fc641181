/*
 * Loads an INI-style file into an insertion-ordered map from section title to an insertion-ordered
 * map of key to value. Callers then read, set or remove entries through the shared iniHash, and
 * endIni writes the whole structure back to the same path with CRLF line endings. endIni then
 * discards the map, so it must be the last call on an instance.
 */
package org.evlador.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 处理窗体配置文件(*.ini)的读写类<br>
 * 每个标题(header)对应一个Map，其中存放属性关键字（key）和属性值（value），配置行有以下几种表示法：<br>
 * [header] 标题行<br>
 * property=value 以"="分割的配置行<br>
 * #注释内容 以"#"开头的注释，保存在关键字"#"下<br>
 * //注释内容 以"//"开头的注释（java的注释格式），保存在关键字"//"下<br>
 * 修改完成后调用endIni()保存到文件。
 *
 * @see IniReadWrite
 */
public final class IniReadWrite {
    /**
     * Both levels keep first-insertion order, which fixes the order endIni writes sections and
     * keys.
     */
    private Map iniHash=new LinkedHashMap();
    private boolean DEBUG=false;
    private String iniName="";

    /**
     * 读ini配置文件
     * @param filename
     */
    public IniReadWrite(String filename) {
        iniName=filename;
        Map htconf=new LinkedHashMap();
        // Lines before the first header collect under title "". That map is dropped when the first
        // header arrives, because flag is still false, so they survive only in a file with no
        // header at all.
        String title="";
        boolean flag=false;
        File fileconf=new File(filename);
        try{
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
            String line;
            while ((line = bufferedreader.readLine()) != null){
                line=line.trim();
                if(line.length()<=0){continue;}
    //取标题
                if(line.charAt(0)=='['&&line.charAt(line.length()-1)==']'){
                    // A repeated title replaces the earlier section's map but keeps its original
                    // position.
                    if(flag)
                        iniHash.put(title,htconf);
                    title=line.substring(1,line.length()-1);
                    htconf=new LinkedHashMap();
                    flag=true;
                    continue;
                }
    //区分配置行和两种开头的注释行
                int eqPos=line.indexOf("=");  //正常的配置行
                // Only a line with text on both sides of the first '=' is a setting; for example
                // "width = 800" gives key "width" and value "800". A line like "=x" or "x=" is
                // ignored unless it starts with a comment mark.
                if(eqPos>0&&eqPos<(line.length()-1)
                    &&line.charAt(0)!='#'
                    &&(!line.startsWith("//")))
                {
                    htconf.put(line.substring(0,eqPos).trim(),line.substring(eqPos+1).trim());
                }
                else{   //主要做注释行保存用
                    // Each section holds one "#" and one "//" entry, so a later comment line
                    // replaces an earlier one; "# note" stores " note".
                    if(line.charAt(0)=='#')
                        htconf.put(line.substring(0,1),line.substring(1));
                    else if(line.startsWith("//"))
                        htconf.put(line.substring(0,2),line.substring(2));
                }
            }
            iniHash.put(title,htconf); //保存最后一节
            bufferedreader.close();
        }catch(Exception ex){
            System.out.println("Read "+filename+" file is error!");
        }
    }

    /**
     * remove的title的section
     * @param title
     * @return
     */
    public boolean removeTitle(String title){
        // Returns true in every case, whether or not the title existed.
        if(iniHash==null||title==null){
            return true;
        }
        if(iniHash.containsKey(title)){
            iniHash.remove(title);
        }
        return true;
    }

    /**
     * get all values of title config
     * @param title
     * @return Map
     */
    public Map getValue(String title){
        Map ret=new LinkedHashMap();
        if(iniHash==null||title==null){
            return null;
        }
        // Returns the stored section map itself, so changes made through it appear in endIni's
        // output. An unknown title gives a fresh empty map.
        if(iniHash.containsKey(title)) {
            ret=(Map) iniHash.get(title);
        }
        return ret;
    }

    /**
     * get value of 'key' form title config
     * @param title
     * @param key
     * @param defaultValue
     * @return value
     */
    public String getValue(String title,String key,String defaultValue){
        String ret="";
        // Falls back to defaultValue when the section or key is absent or the stored value is
        // null.
        if(getValue(title)!= null &&
           (getValue(title)).containsKey(key)&&
           (getValue(title)).get(key)!=null ){
               ret=(getValue(title)).get(key).toString();
        } else {
            ret=defaultValue;
        }
        return ret;
    }

    /**
     * set value of 'key' form title config
     * @param title
     * @param key
     * @param value
     */
    public void setValue(String title,String key,String value){
        if(iniHash==null||title==null||key==null)
            return;
        // A new title is appended after all existing sections.
        if(iniHash.containsKey(title)) {
            ((Map) iniHash.get(title)).put(key,value);
        } else {
            Map tmp=new LinkedHashMap();
            tmp.put(key,value);
            iniHash.put(title,tmp);
        }
    }

    /**
     * end ini config to file.
     */
    public void endIni() {
         Iterator titleIt, keyIt;
         StringBuffer sb=new StringBuffer();
         if(!iniHash.isEmpty()) {
             titleIt=(iniHash.keySet()).iterator();
             while(titleIt.hasNext()) {
                 String tkey=(String) titleIt.next();
                 // Sections with an empty title, such as keys from a headerless file, are not
                 // written.
                 if(tkey.length()>0) {
                     sb.append("\r\n");
                     sb.append("[");
                     sb.append(tkey);
                     sb.append("]");
                     sb.append("\r\n");
                     if(DEBUG) {
                         System.out.println(tkey);
                     }
                     Map htconf=(Map) iniHash.get(tkey);
                     if(!htconf.isEmpty())  {
                         keyIt=(htconf.keySet()).iterator();
                         while(keyIt.hasNext()) {
                             String key=(String) keyIt.next();
                             sb.append(key);
                             // Comment keys are written without '=', so section "win" with
                             // width=800 and "#"=" size" becomes "\r\n[win]\r\nwidth=800\r\n#
                             // size\r\n".
                             if(!(key.equals("#")||key.equals("//"))) {
                                 sb.append("=");
                             }
                             sb.append(htconf.get(key).toString());
                             sb.append("\r\n");
                             if(DEBUG) {
                                 System.out.println("\t"+key+"="+htconf.get(key).toString());
                             }
                         }
                     }
                 }
             }
         }
        // After this, getValue returns null and setValue does nothing.
        iniHash.clear();
        iniHash=null;
        writeFile(iniName,sb.toString());
    }

    /**
     * 返回当前ini配置的对象
     * @return
     */
    public Map getIniHash() {
        return iniHash;
    }

    /**
     * Overwrites the file with body; an IOException is only printed.
     */
    private static void writeFile(String filename, String body) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
            bw.write(body);
            bw.flush();
            bw.close();
        } catch (IOException ioe) {
            System.out.println("Write "+filename+" file is error!");
        }
    }

}
