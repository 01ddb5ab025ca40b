package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletStartsToItsTitleMenu() throws Exception {
        Host.start();
        assertEquals(10, Game.mode);
        TitleScreen title = TitleScreen.getInstance();
        assertNotNull(title);
        assertEquals(6, title.itemCount);
        // no saved game: down from the first entry skips "continue"
        title.cursor = 0;
        Host.keys(Host.DOWN);
        // Entry 1 is skipped, so the cursor lands on 2.
        assertEquals(2, title.cursor);
        // back asks to confirm the exit
        Host.keys(Host.BACK);
        assertNotNull(title.child);
        assertEquals("MessageBox", title.child.getClass().getSimpleName());
        Host.keys(Host.BACK);
        assertEquals(null, title.child);
    }
}
