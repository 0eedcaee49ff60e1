package cn.com.obdarix.learningbarapp.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HanziToPinyinTest {

    /** The friend list joins the pinyin of each character, and Latin text as it is. */
    private static String sortKey(String name) {
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token t : HanziToPinyin.getInstance().get(name)) {
            sb.append(t.type == HanziToPinyin.Token.PINYIN ? t.target : t.source);
        }
        return sb.toString();
    }

    @Test
    public void pinyinSortKeys() {
        assertEquals("ZHANGSAN", sortKey("张三"));
        assertEquals("LUXUN", sortKey("鲁迅"));
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get("Tom 李");
        assertEquals(HanziToPinyin.Token.LATIN, tokens.get(0).type);
        assertEquals("Tom", tokens.get(0).source);
        assertEquals("LI", tokens.get(1).target);
    }
}
