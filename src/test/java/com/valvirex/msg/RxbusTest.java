/*
 * Checks that an Rxbus built with the immediate scheduler, so posts are delivered on the caller's
 * thread before post returns, hands a subscriber only messages whose code is among its registered
 * interests. It also checks that a post after destroy reaches no one. Codes 1 and 3 are
 * registered: code 3 arrives and code 2 does not. Code 1 posted after destroy leaves the list at
 * one message.
 */
package com.valvirex.msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RxbusTest {

    @Test
    public void deliversOnlyRegisteredInterestsUntilDestroyed() {
        Rxbus bus = new Rxbus.Builder().scheduler(Schedulers.immediate()).validate(true).build();
        List<Msg> got = new ArrayList<>();
        bus.register(new Integer[]{1, 3}, got::add);
        Msg wanted = new Msg(3, "payload");
        bus.post(wanted);
        bus.post(new Msg(2, "other"));
        assertEquals(Collections.singletonList(wanted), got);

        bus.destroy();
        bus.post(new Msg(1, "late"));
        assertEquals(1, got.size());
    }
}
