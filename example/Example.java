/*
 * Copies the sample INI into target, so each run starts again from the sample's values and leaves
 * the sample untouched. It fills the page template from that copy and prints it. It then raises a
 * visits counter in the copy, saves it and prints the saved file, followed by the hardware IDs.
 * Every setVar and setBlock call comes before getBody, which produces the filled page.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.evlador.SystemInfo;
import org.evlador.Template;
import org.evlador.util.IniReadWrite;
import org.evlador.util.Util;

/** Fills example/page.html, then changes a copy of example/example.ini in target/. Run from the project root (README). */
public class Example {
	public static void main(String[] args) throws Exception {
		Files.copy(Paths.get("example/example.ini"), Paths.get("target/example.ini"), StandardCopyOption.REPLACE_EXISTING);
		IniReadWrite ini = new IniReadWrite("target/example.ini");

		Template page = new Template("example", "page.html");
		page.setVar("TITLE", ini.getValue("site", "title", "untitled"));
		page.setVar("ADMIN", "yes");
		List rows = new ArrayList();
		String[] names = { "apple", "pear", "plum" };
		for (int i = 0; i < names.length; i++) {
			Map row = new HashMap();
			row.put("NAME", names[i]);
			rows.add(row);
		}
		// Each map in rows fills one repetition of the fruits block, with its NAME value replacing
		// {NAME}.
		page.setBlock("fruits", rows);
		System.out.println(page.getBody(true));

		// A missing key gives "0", so a sample without visits prints 0; a non-numeric value throws
		// NumberFormatException.
		int visits = Integer.parseInt(ini.getValue("site", "visits", "0"));
		System.out.println("visits was " + visits);
		ini.setValue("site", "visits", String.valueOf(visits + 1));
		// endIni writes the edited values back, so the file printed next shows the incremented
		// count.
		ini.endIni();
		System.out.println("target/example.ini now holds:" + Util.readFile("target/example.ini"));

		System.out.println("disk ID [" + SystemInfo.getHDiskID() + "], CPU ID [" + SystemInfo.getCPUID() + "], CPU MHz [" + SystemInfo.getCPUSpeed() + "]");
	}
}
