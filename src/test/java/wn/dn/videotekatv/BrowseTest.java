package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wn.dn.videotekatv.activity.MainActivity;

public class BrowseTest extends AppSandbox {

    @Test
    public void tvStartShowsOneRowPerSectionThenCollectionsAndSettings() {
        MainActivity activity = startTv();
        MainFragment fragment = browse(activity);
        assertEquals(4, fragment.getAdapter().size());
        assertEquals("  Фильмы", row(fragment, 0).getHeaderItem().getName());
        assertEquals(java.util.Arrays.asList("Весёлые соседи", "Звёздный путь домой", "Последний рубеж"),
                names(row(fragment, 0)));
    }
}
