package com.quabenia.yzltclient.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.StandIn;
import com.quabenia.yzltclient.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher activity, against the stand-in server. README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginOpensTheListWithTheTopLevelItems() throws Exception {
        MainActivity main = StandIn.login();
        assertEquals(StandIn.titlesUnder(0), StandIn.titles(main));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = StandIn.launch();
        StandIn.typeAndPress(login, StandIn.USER, "wrong");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSecondLaunchFillsTheFormAndLogsInByItself() throws Exception {
        StandIn.login();

        Activity login = StandIn.launch();
        assertEquals(StandIn.USER, ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals(StandIn.PASSWORD, ((EditText) login.findViewById(R.id.password)).getText().toString());
        StandIn.next(login, MainActivity.class);
    }
}
