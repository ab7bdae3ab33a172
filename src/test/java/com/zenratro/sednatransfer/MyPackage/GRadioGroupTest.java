/*
 * GRadioGroup makes radio buttons with different parents (two LinearLayouts and a RadioGroup) act
 * as one group, so clicking any of them unchecks whichever was checked before.
 */
package com.zenratro.sednatransfer.MyPackage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GRadioGroupTest {

	@Test
	public void buttonsInDifferentParentsActAsOneGroup() {
		Context context = RuntimeEnvironment.getApplication();
		RadioButton inLinear1 = new RadioButton(context), inLinear2 = new RadioButton(context), inGroup = new RadioButton(context);
		new LinearLayout(context).addView(inLinear1);
		new LinearLayout(context).addView(inLinear2);
		new RadioGroup(context).addView(inGroup);
		// The GRadioGroup object is not kept, so the test depends only on how it wires the three
		// buttons.
		new GRadioGroup(inLinear1, inLinear2, inGroup);

		inLinear1.performClick();
		inLinear2.performClick();
		assertFalse(inLinear1.isChecked());
		assertTrue(inLinear2.isChecked());

		inGroup.performClick();
		assertFalse(inLinear2.isChecked());
		assertTrue(inGroup.isChecked());

		inLinear1.performClick();
		assertFalse(inGroup.isChecked());
		assertTrue(inLinear1.isChecked());
	}
}
