package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountRulesTest extends AppTest {

    private int withdrawals() throws Exception {
        return backend("GET", "getAllWithdraws?email=maria.santos@example.com", null).getAsJsonArray("withdraws").size();
    }

    @Test
    public void walletTakesTenPesosUpToTheEarnings() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);
        tap(R.id.layoutWallet);

        type(R.id.editLoad, "5");
        menu(R.id.action_send_wallet);
        assertEquals("₱10 minimum amount", ShadowToast.getTextOfLatestToast());
        assertEquals(1, withdrawals());

        type(R.id.editGcash, "151");
        assertEquals("₱150 maximum amount", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(R.id.editGcash));

        type(R.id.editLoad, "10");
        menu(R.id.action_send_wallet);
        Launch.waitFor(1);
        assertEquals(2, withdrawals());
        assertEquals("load", backend("GET", "getAllWithdraws?email=maria.santos@example.com", null)
                .getAsJsonArray("withdraws").get(0).getAsJsonObject().get("transType").getAsString());
    }

    @Test
    public void nicknameNeedsThreeCharacters() throws Exception {
        start();
        signIn();
        tab(R.id.navigation_profile);

        type(R.id.textName, "Mo");
        tap(R.id.textSave);
        assertEquals("Please enter nickname that is at least 3 characters long.", ShadowToast.getTextOfLatestToast());
        assertEquals("Maria", text(R.id.textName));
        assertEquals("Maria", user("maria.santos@example.com").get("nickName").getAsString());

        type(R.id.textName, "Moy");
        tap(R.id.textSave);
        assertEquals("Moy", user("maria.santos@example.com").get("nickName").getAsString());
    }

    @Test
    public void eachOfTheTenRanksHasItsPrize() throws Exception {
        for (int i = 1; i <= 8; i++) {
            backend("POST", "register", "name=Player+" + i + "&email=player" + i + "@example.com&avatar=&coins=" + i * 1000);
        }
        start();
        tab(R.id.navigation_leaderboard);

        ListView list = view(R.id.listView);
        assertEquals(11, list.getAdapter().getCount());
        String[] prizes = {"+50", "+20", "+10", "+5", "+5", "+5", "+5", "+5", "+5", "+5"};
        for (int i = 0; i < prizes.length; i++) {
            assertEquals(prizes[i], text(rowView(list, i), R.id.textWins));
        }
        assertEquals(View.GONE, rowView(list, 10).findViewById(R.id.linearLayoutWins).getVisibility());
    }
}
