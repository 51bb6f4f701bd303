/*
 * Inflates the item_video row and checks where a RobotoTextView's typeface comes from: the layout
 * attribute, setRobotoTypeface, or a default when the view is built in code. assertSame compares
 * by identity, so getRoboto must return the same Typeface object each time it is asked for a given
 * Roboto value.
 */
package com.telralin.View;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telralin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobotoTextViewTest {

    @Test
    public void theFontComesFromTheXmlAttributeOrTheSetter() {
        Context context = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(context).inflate(R.layout.item_video, null);
        RobotoTextView title = row.findViewById(R.id.title);
        // The date view is read as a plain TextView, yet it must still carry the WHITNEY_LIGHT
        // face.
        TextView date = row.findViewById(R.id.date);

        assertSame(RobotoTextView.getRoboto(context, RobotoTextView.Roboto.WHITNEY_SEMIBOLD), title.getTypeface());
        assertSame(RobotoTextView.getRoboto(context, RobotoTextView.Roboto.WHITNEY_LIGHT), date.getTypeface());
        assertNotSame(title.getTypeface(), date.getTypeface());
        title.setRobotoTypeface(RobotoTextView.Roboto.WHITNEY_BOOK);
        assertSame(RobotoTextView.getRoboto(context, RobotoTextView.Roboto.WHITNEY_BOOK), title.getTypeface());
        // A view built in code has no layout attributes, and it is expected to fall back to
        // WHITNEY_MEDIUM.
        assertSame(RobotoTextView.getRoboto(context, RobotoTextView.Roboto.WHITNEY_MEDIUM), new RobotoTextView(context).getTypeface());
    }
}
