package com.sun.txugc.ugc.joiner;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class TXUGCJoinerModuleTest {

    @After
    public void dropIt() {
        TXUGCJoinerManager.getInstance().setTXVideoJoiner(null);
    }

    @Test
    public void splitScreenPlacesComeWholeWithTheCanvasSize() {
        final Object[] given = new Object[3];
        TXUGCJoinerManager.getInstance().setTXVideoJoiner(new TXVideoJoiner(RuntimeEnvironment.getApplication()) {
            @Override
            public void setSplitScreenList(List<TXVideoEditConstants.TXAbsoluteRect> list, int width, int height) {
                given[0] = list;
                given[1] = width;
                given[2] = height;
            }
        });
        new TXUGCJoinerModule().setSplitScreenList(JSON.parseArray(
                "[{\"x\":0,\"y\":0,\"width\":360,\"height\":640},{\"x\":360,\"y\":10,\"width\":320,\"height\":600,\"extra\":1},{}]"), 720, 640);

        @SuppressWarnings("unchecked")
        List<TXVideoEditConstants.TXAbsoluteRect> rects = (List<TXVideoEditConstants.TXAbsoluteRect>) given[0];
        assertEquals(3, rects.size());
        assertEquals(360, rects.get(0).width);
        assertEquals(640, rects.get(0).height);
        assertEquals(360, rects.get(1).x);
        assertEquals(10, rects.get(1).y);
        assertEquals(320, rects.get(1).width);
        assertEquals(600, rects.get(1).height);
        assertEquals(0, rects.get(2).width);
        assertEquals(720, given[1]);
        assertEquals(640, given[2]);
    }
}
