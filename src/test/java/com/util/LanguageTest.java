/*
 * Checks that Language.g gives simplified text by default and traditional text once the stored
 * language choice is 1.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import com.acngmhzc.gp.R;
import com.ixrevo.main.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void simplifiedOnTapChannelTraditionalWhenChosen() throws Exception {
        Game.reset();
        assertEquals("再按一次退出游戏", Language.g(R.string.exit_game));

        // The choice under global_lang is set before Game.reset, so the rebuilt state reads it.
        SharedDataUtil.putInt("global_lang", 1);
        Game.reset();
        assertEquals("再按一次退出遊戲", Language.g(R.string.exit_game));
    }
}
