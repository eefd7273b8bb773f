package com.util;

import static org.junit.Assert.assertEquals;

import com.acngmhzc.gp.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** The table is built once per process; each reading here starts from a fresh one. */
    private static String exitGameText() throws ReflectiveOperationException {
        Field map = Language.class.getDeclaredField("map");
        map.setAccessible(true);
        map.set(null, null);
        return Language.g(R.string.exit_game);
    }

    @Test
    public void simplifiedOnTapChannelTraditionalWhenChosen() throws Exception {
        assertEquals("再按一次退出游戏", exitGameText());

        SharedDataUtil.putInt("global_lang", 1);
        assertEquals("再按一次退出遊戲", exitGameText());
    }
}
