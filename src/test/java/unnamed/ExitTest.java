/*
 * Opens the exit question from the title's sixth row and answers it with the number-5 key. Once
 * the box closes, further keys change nothing: the cursor stays at 5 and no box opens again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {
    @Test
    public void yesToTheExitQuestionShowsTheClosingSplashWhichTakesNoMoreKeys() throws Exception {
        Host.start();
        TitleScreen title = TitleScreen.getInstance();
        title.cursor = 5;
        Host.keys(Host.FIRE);
        assertEquals(MessageBox.class, title.child.getClass());
        Host.keys(Canvas.KEY_NUM5);
        assertEquals(null, title.child);
        // Nothing after the yes reacts; UP would otherwise move the cursor and FIRE reopen a box.
        Host.keys(Host.UP, Host.FIRE);
        assertEquals(5, title.cursor);
        assertEquals(null, title.child);
    }
}
