/*
 * Checks by reflection that each public static String field of GHMessages equals the bundle entry
 * of the same name. Both the fields and the bundle must hold exactly 16 texts, so a key missing on
 * either side fails the test.
 */
package com.ibm.rational.rit.dfdl.nls;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

import org.junit.Test;

/**
 * GHMessages takes each of its texts from the bundle beside it.
 */
public class GHMessagesTest {

	@Test
	public void everyFieldHasItsTextFromTheBundle() throws Exception {
		Properties bundle = new Properties();
		try (InputStream in = GHMessages.class.getResourceAsStream("GHMessages.properties")) {
			bundle.load(in);
		}
		int count = 0;
		for (Field field : GHMessages.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				// The field name is the assertion message, so a failure names the mismatched key.
				assertEquals(field.getName(), bundle.getProperty(field.getName()), field.get(null));
				count++;
			}
		}
		assertEquals(16, count);
		assertEquals(16, bundle.size());
	}
}
