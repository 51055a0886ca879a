/*
 * Checks that isEmpty is true only for null and the empty string, while isBlank also treats
 * whitespace-only strings such as space and tab as blank.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void emptyIsNullOrNoCharactersBlankAlsoWhitespace() {
		assertEquals("true true false false", StringUtils.isEmpty(null) + " " + StringUtils.isEmpty("") + " "
				+ StringUtils.isEmpty(" ") + " " + StringUtils.isEmpty("a"));
		assertEquals("true true false", StringUtils.isBlank(null) + " " + StringUtils.isBlank(" \t") + " " + StringUtils.isBlank(" a "));
	}
}
