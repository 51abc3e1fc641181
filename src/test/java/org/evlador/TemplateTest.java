/*
 * Exercises Template on small pages written into a temporary folder: variables, BEGIN/END blocks
 * with column breaks, FILE includes, IF/ELSE conditions, HTML conversion and debug output.
 * getBody(true) strips unfilled tags and blocks, while getBody(false) keeps them. Bodies end in
 * CRLF because files are read line by line.
 */
package org.evlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.evlador.util.Util;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Every call overwrites the same page.html and builds a new Template over it.
	 */
	private Template load(String body) {
		Util.writeFile(new File(dir.getRoot(), "page.html").getPath(), body);
		return new Template(dir.getRoot().getPath(), "page.html");
	}

	/**
	 * Builds one single-key map per value, e.g. rows("N","1","2") gives [{N=1},{N=2}], the list
	 * shape setBlock takes.
	 */
	private static List rows(String key, String... values) {
		List rows = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			Map row = new HashMap();
			row.put(key, values[i]);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void loadsTheFileOrLogsAMissingFolder() {
		assertEquals("<p>page</p>\r\n", load("<p>page</p>").getBody(true).toString());
		final String none = new File(dir.getRoot(), "none").getPath();
		String log = Console.out(() -> assertEquals("", new Template(none, "page.htm").getBody(true).toString()));
		// A missing folder gives an empty body and prints the folder path followed by "/ directory
		// not exists!".
		assertEquals(none + "/ directory not exists!", log.trim());
	}

	@Test
	public void fillsVariablesAndDropsOrKeepsUnknownTags() {
		Template t = load("{A}-{B}-{C}<!-- BEGIN unset -->x<!-- END unset -->");
		t.setVar("A", "1");
		Map vars = new HashMap();
		vars.put("B", 2);
		// A null name with a map takes each entry as a variable; the Integer 2 is printed as "2".
		t.setVar(null, vars);
		// The text form returns the filled string; {C} stays because only getBody(true) drops
		// unset tags.
		assertEquals("x=2 {C}", t.setVar("x={B} {C}", vars));
		assertEquals("1-2-\r\n", t.getBody(true).toString());

		String kept = "{C}<!-- BEGIN unset -->x<!-- END unset --><!-- IF Y -->y<!-- ELSE -->n<!-- ENDIF Y -->";
		t = load("{A}" + kept);
		t.setVar("A", "1");
		assertEquals("1" + kept + "\r\n", t.getBody(false).toString());
	}

	@Test
	public void repeatsBlocksWithAColumnBreak() {
		// The text between the paired "<!-- 2 -->" marks is inserted after every second row. With
		// three rows it appears once, after row 2.
		String block = "<!-- BEGIN rows --><td>{N}</td><!-- 2 --></tr><tr><!-- 2 --><!-- END rows -->";
		Template t = load("<tr>" + block + "</tr>");
		t.setBlock("rows", rows("N", "1", "2", "3"));
		assertEquals("<tr><td>1</td><td>2</td></tr><tr><td>3</td></tr>\r\n", t.getBody(true).toString());
		// The string form returns only the filled rows, without the leading "x"; two rows still
		// get the break after the second.
		assertEquals("<td>1</td><td>2</td></tr><tr>", t.setBlock("x" + block, "rows", rows("N", "1", "2")).toString());
	}

	@Test
	public void setsABlocksTextAndMarksTheMatchingRow() {
		Template t = load("<!-- BEGIN text -->old<!-- END text -->|<!-- BEGIN opts --><option{SEL}>{ID}</option><!-- END opts -->");
		// The replacement's $1 and backslash come out literally rather than as regex references.
		t.setBlock("text", "new $1\\");
		// Only the row whose ID equals "b" gets " selected" for {SEL}; the others get "".
		t.setBlock("opts", rows("ID", "a\\", "b"), "ID", "b", "{SEL}", " selected", "");
		assertEquals("new $1\\|<option>a\\</option><option selected>b</option>\r\n", t.getBody(true).toString());
	}

	@Test
	public void looksUpBlocks() {
		Template t = load("<!-- BEGIN a -->x<!-- 3 -->|<!-- 3 --><!-- END a --><!-- BEGIN b -->y<!-- END b -->");
		Map a = t.getBlock(null, "a");
		// BLOCKBODY keeps the break marks, COLS is the number inside them, and BREAKBODY is the
		// text between them.
		assertEquals("x<!-- 3 -->|<!-- 3 -->", a.get("BLOCKBODY"));
		assertEquals("3", a.get("COLS"));
		assertEquals("|", a.get("BREAKBODY"));
		assertEquals("", t.getBlock(null, "none").get("BLOCKBODY"));
		String text = "<!-- BEGIN c -->z<!-- END c -->";
		// A block without break marks reports COLS "0".
		assertEquals("0", t.getBlock(text, "c").get("COLS"));
		// The no-argument form maps each block name in the page to its inner text.
		assertEquals("[a, b]", t.getBlock().keySet().toString());
		assertEquals("y", t.getBlock().get("b"));
		assertEquals("z", t.getBlockInString(text).get("c"));
	}

	@Test
	public void includesFilesFromTheFolderTheCommonPathOrAGivenFile() throws Exception {
		// head.html is resolved from the template folder, foot.html from the common path, and
		// side.html through setFile. Included text keeps $ and \ literally and has its variables
		// filled.
		File common = dir.newFolder("common");
		Util.writeFile(new File(dir.getRoot(), "head.html").getPath(), "HEAD {A} $1");
		Util.writeFile(new File(common, "foot.html").getPath(), "FOOT \\");
		Util.writeFile(new File(common, "other.html").getPath(), "OTHER $");
		Template t = load("<!-- FILE head.html -->|<!-- FILE foot.html -->|<!-- FILE side.html -->");
		t.setGsCommonPath(common.getPath() + "/");
		t.setFile("side.html", new File(common, "other.html").getPath());
		t.setVar("A", "a");
		// The doubled CRLF at the end comes from the included file's line plus the page's own
		// line.
		assertEquals("HEAD a $1\r\n|FOOT \\\r\n|OTHER $\r\n\r\n", t.getBody(true).toString());
	}

	/**
	 * Because the IF tag holds {F}, the variable is filled before the condition is evaluated.
	 */
	private String ifOn(String flag) {
		Template t = load("<!-- IF {F} -->yes $<!-- ELSE -->no \\<!-- ENDIF {F} -->");
		t.setVar("F", flag);
		return t.getBody(true).toString();
	}

	@Test
	public void evaluatesConditionsAfterVariables() {
		// A name=list condition is true when the left side appears among the comma-separated
		// values; an empty right side is false.
		String[] truths = { "Y", "yes", "TRUE", "ok", "a=a", "a=b,a,c" };
		String[] others = { "no", "a=b", "a=b,c", "a=" };
		for (int i = 0; i < truths.length; i++) {
			assertEquals(truths[i], "yes $\r\n", ifOn(truths[i]));
		}
		for (int i = 0; i < others.length; i++) {
			assertEquals(others[i], "no \\\r\n", ifOn(others[i]));
		}
	}

	@Test
	public void convertsFilledValuesToHtml() {
		Template t = load("{V}");
		t.setConvertHtml(true);
		assertTrue(t.isConvertHtml());
		t.setVar("V", "a b\r\n\"c\"$");
		// Space becomes &nbsp;, CRLF becomes <br>, and the quote and $ become full-width
		// characters. The file's own trailing CRLF is left as it is.
		assertEquals("a&nbsp;b<br>“c“＄\r\n", t.getBody(true).toString());
		t = load("{V}");
		// Conversion is off on a newly built Template.
		assertFalse(t.isConvertHtml());
		t.setVar("V", "a b");
		assertEquals("a b\r\n", t.getBody(true).toString());
	}

	@Test
	public void debugLogsEachStep() {
		final Template t = load("{V}<!-- IF Y -->y<!-- ELSE -->n<!-- ENDIF Y -->");
		t.setDebug(true);
		t.setVar("V", "1");
		String log = Console.out(() -> t.getBody(true));
		assertTrue(log, log.contains("Var Name is V"));
		assertTrue(log, log.contains("IF IS Y"));
	}
}
