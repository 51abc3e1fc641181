/*
 * Static helpers that print messages or stack traces and read or overwrite whole text files,
 * logging failures instead of throwing them.
 */
package org.evlador.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class Util {

   private Util(){}

   public static void log(String s){
      System.out.println(s);
   }
   
   public static void log(Exception e){
   	e.printStackTrace();
   }
   
   public static StringBuffer readFile(String filename){
	   String lsBody="";
	   StringBuffer tmpBody=new StringBuffer();
   	// Each line gets "\r\n" appended, so the result always ends with CRLF. On error, the lines
   	// read so far are returned.
   	try(BufferedReader bufferedreader=new BufferedReader(new FileReader(filename))){
   		while((lsBody=bufferedreader.readLine())!=null){
   			tmpBody.append(lsBody);
   			tmpBody.append("\r\n");
   		}
   		return tmpBody;
   	}catch(Exception e){
   		Util.log(e);
   	}
   	return tmpBody;
   }

    public static void writeFile(String filename, String body) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
            bw.write(body);
            bw.flush();
            bw.close();
        } catch (IOException ioe) {
            Util.log(ioe);
        }
    }
   
}
