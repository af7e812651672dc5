/*
 * Adds both home fragments once into the same container with the buy-pig page hidden. The tabs
 * then switch pages by toggling visibility instead of replacing them, so each page keeps its
 * views.
 */
package com.solvotro.sc.zjs.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.ui.buy.BuyPigMainFragment;
import com.solvotro.sc.zjs.ui.find.FindCarMainFragment;

/**
 * The launcher: hosts the find-car and buy-pig home pages behind two tab buttons.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private FindCarMainFragment findCarFragment;
    private BuyPigMainFragment buyPigFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findCarFragment = new FindCarMainFragment();
        buyPigFragment = new BuyPigMainFragment();
        // commitNow runs the transaction at once, so both fragments are attached before the tab
        // listeners are set.
        getFragmentManager().beginTransaction()
                .add(R.id.main_content, findCarFragment)
                .add(R.id.main_content, buyPigFragment)
                .hide(buyPigFragment)
                .commitNow();
        findViewById(R.id.tab_find_car).setOnClickListener(this);
        findViewById(R.id.tab_buy_pig).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the find-car tab shows the buy-pig page; only the two tabs register
        // this listener.
        boolean findCar = v.getId() == R.id.tab_find_car;
        Fragment shown = findCar ? findCarFragment : buyPigFragment;
        Fragment hidden = findCar ? buyPigFragment : findCarFragment;
        getFragmentManager().beginTransaction().show(shown).hide(hidden).commitNow();
    }

    @Override
    public void onBackPressed() {
        // The find-car page gets the first chance to consume back, even while the buy-pig tab is
        // showing; the activity handles it only when goBackIfPossible returns false.
        if (findCarFragment.goBackIfPossible()) {
            return;
        }
        super.onBackPressed();
    }
}
