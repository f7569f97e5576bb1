/*
 * Shows income and expense records in three tabs, each a MoneyPayRecordFragment, using the same
 * layout as the withdrawal record screen. onCreate fills the title bar and creates the three
 * fragments in tab order. It then sets the cursor width to a third of the screen. Last, it passes
 * the fragments, the tab_content container, the radio group and the cursor to
 * FragmentFicationAdapter.
 */
package com.lanrotro.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrotro.adapter.FragmentFicationAdapter;
import com.lanrotro.education.R;
import com.lanrotro.fragment.MoneyPayRecordFragment;
import com.lanrotro.tool.DeviceTools;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;
import java.util.List;

public class MeMoneyPaymentsActivity extends FragmentActivity {

    private Button navBtnBack;
    private Button navBtn2;
    private TextView navTitle;
    private int offset = 0;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private ImageView cursor;
    private TextDiglog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_my_money_cash);
        navBtnBack = (Button)findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);

        navBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navBtn2 = (Button)findViewById(R.id.navBtn2);
        navBtn2.setVisibility(View.VISIBLE);
        navTitle = (TextView)findViewById(R.id.navTitle);
        navTitle.setText("我的收支记录");

        RadioGroup tabs_rg = (RadioGroup) findViewById(R.id.tabs_rg);
        // List order is tab order; the numbers 1, 2 and 3 become fragment_id "0", "1" and "2".
        fragments.add(getMoneyPayRecordFragment(1));
        fragments.add(getMoneyPayRecordFragment(2));
        fragments.add(getMoneyPayRecordFragment(3));

        cursor = (ImageView) findViewById(R.id.cursor);
        int screenW = DeviceTools.getWindowsWidth(this);
        // Integer division drops the remainder: a 1081 px screen gives 360 px per tab and cursor.
        offset = screenW / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();
        layoutParams.width = offset;
        cursor.setLayoutParams(layoutParams);

        // The adapter is built from the list, container, radio group and cursor, and the instance
        // isn't stored.
        new FragmentFicationAdapter(this, fragments, R.id.tab_content, tabs_rg, cursor);
    }

    /**
     * Empty body with no super call, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    /**
     * Looks up a fragment tagged with the class name plus i and returns it unchanged if found.
     * Otherwise it creates one with fragment_id set to i - 1, for example "0" for i = 1.
     */
    public MoneyPayRecordFragment getMoneyPayRecordFragment(int i)
    {
        MoneyPayRecordFragment fragment = (MoneyPayRecordFragment) getSupportFragmentManager().findFragmentByTag(MoneyPayRecordFragment.class.getName() + i);
        if (fragment == null) {
            fragment = new MoneyPayRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fragment_id", (i - 1) + "");
            fragment.setArguments(bundle);
        }
        return fragment;
    }

}
