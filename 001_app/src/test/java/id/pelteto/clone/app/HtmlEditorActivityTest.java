/*
 * Drives the rich-text editor from start to result. It starts the activity with a "title" and an
 * "html" extra and checks that the toolbar and the KnifeText show them. It then appends text,
 * bolds part of it through the bold button and presses back. Back must finish the activity with
 * RESULT_OK and an "html" result that holds the bold markup.
 */
package id.pelteto.clone.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import io.github.mthli.knife.KnifeText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The welcome message's editor: the text edited and formatted comes back as the "html" extra. */
@RunWith(RobolectricTestRunner.class)
public class HtmlEditorActivityTest {

    @Test
    public void editedTextComesBackAsHtmlWhenLeaving() {
        HtmlEditorActivity editor = Robolectric.buildActivity(HtmlEditorActivity.class,
                new Intent().putExtra("title", "Welcome message").putExtra("html", "Hello")).setup().get();
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        assertEquals("Welcome message", toolbar.getTitle());
        KnifeText knife = editor.findViewById(R.id.knife);
        // The text is trimmed because the HTML-parsed content may carry whitespace around "Hello".
        assertEquals("Hello", knife.getText().toString().trim());

        knife.getText().append(" world");
        // In "Hello world", "Hello" spans 0 to 4 and the space is 5, so the range 6 to 11 selects
        // exactly "world" for the bold click.
        knife.setSelection(6, 11);
        editor.findViewById(R.id.bold).performClick();
        editor.onBackPressed();

        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String html = shadow.getResultIntent().getStringExtra("html");
        // The whole HTML goes in as the message, so a failure shows the markup that was produced.
        assertTrue(html, html.contains("Hello <b>world</b>"));
    }
}
