/*
 * Checks that each public KEY_ constant of UITexts maps to non-blank text, reporting a failure
 * under the constant's name.
 */
package com.zaldatro.jpeggpxmerger;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class UITextsTest {

	@Test
	public void everyKeyHasATextInTheResource() throws Exception {
		for(Field a_Field : UITexts.class.getFields()){
			if(a_Field.getName().startsWith("KEY_")){
				String a_Text = UITexts.getText((String)a_Field.get(null));
				assertTrue(a_Field.getName(), a_Text != null && a_Text.trim().length() > 0);
			}
		}
	}
}
