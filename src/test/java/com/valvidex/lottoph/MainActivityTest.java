package com.valvidex.lottoph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeWithBottomNavigationAndTheDefaultDatesResults() throws Exception {
        start();

        BottomNavigationView nav = view(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        assertEquals(R.id.navigation_home, activity.navController.getCurrentDestination().getId());
        ListView results = view(R.id.listView);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(view(R.id.button_date).isShown());
    }
}
