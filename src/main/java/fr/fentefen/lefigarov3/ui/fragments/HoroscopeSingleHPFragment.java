/*
 * Renders one horoscope page: a title for the given HoroscopeHpInfo and a tile for every
 * HoroscopeSign whose type matches it. The tiles are spread round-robin across three column
 * containers. A tapped tile builds a URL from the page info and its sign and asks the application
 * to open it. The info travels as an id string in arguments and saved state; when none resolves,
 * only the bare layout is shown.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.fentefen.horoscope.R;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.HoroscopeUtils;

import java.util.HashMap;
import java.util.Map;

public class HoroscopeSingleHPFragment extends BaseFragment {

    private HoroscopeHpInfo mHoroscopeHpInfo;

    /**
     * The sign tiles cycle through these container ids, so the length of this array sets the
     * number of columns.
     */
    private static final int[] HOROSCOPE_ITEMS_LAYOUT_IDS = new int[]{
            R.id.horoscope_hp_signs_1,
            R.id.horoscope_hp_signs_2,
            R.id.horoscope_hp_signs_3
    };

    @Override
    protected void populateArguments(Bundle mArguments) {
        // When this lookup yields null, onCreateView adds neither a title nor tiles.
        mHoroscopeHpInfo = HoroscopeHpInfo.getHoroscopeHpInfoById(
                mArguments.getString("horoscope_hp_info"));
    }

    @Override
    protected void restoreState(Bundle mSavedInstanceState) {
        // Saved state uses the same key as the arguments, so the argument parser also does the
        // restoring.
        populateArguments(mSavedInstanceState);
    }

    @Override
    protected void saveState(Bundle mSavedInstanceState) {
        if (mHoroscopeHpInfo != null) {
            mSavedInstanceState.putString("horoscope_hp_info", mHoroscopeHpInfo.getId());
        }
    }

    public static HoroscopeSingleHPFragment newInstance(HoroscopeHpInfo horoscopeHpInfo) {
        Bundle args = new Bundle();

        // A null info leaves the key out, which gives a page with no content.
        if (horoscopeHpInfo != null) {
            args.putString("horoscope_hp_info", horoscopeHpInfo.getId());
        }

        HoroscopeSingleHPFragment horoscopeHpFragment = new HoroscopeSingleHPFragment();

        horoscopeHpFragment.setArguments(args);

        return horoscopeHpFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_single_horoscope_hp, container, false);

        if (mHoroscopeHpInfo != null) {
            TextView titleHP = root.findViewById(R.id.horoscope_hp_title);
            titleHP.setText(mHoroscopeHpInfo.getTextId());

            int horoscopeTypesAddedCount = 0;
            for (HoroscopeSign horoscopeSign : HoroscopeSign.values()) {
                if (horoscopeSign.getHoroscopeType().equals(mHoroscopeHpInfo.getHoroscopeType())) {
                    // With no parent given, the item's own root layout params are dropped, and
                    // addView below gives it the column container's default params.
                    View view = inflater.inflate(R.layout.view_horoscope_single_hp_item, null);

                    ImageView imageView = view.findViewById(R.id.horoscope_hp_item_image);
                    imageView.setImageResource(horoscopeSign.getGfxId());

                    TextView textView = view.findViewById(R.id.horoscope_hp_item_text);
                    textView.setText(horoscopeSign.getStringId());

                    view.findViewById(R.id.horoscope_hp_item_clickable).setOnClickListener(v -> {
                        // The click does nothing unless the fragment is attached and the
                        // application implements LeFenbelixApplicationInterface.
                        if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                            Map<String, Object> params = new HashMap<>();
                            // The URL is built at click time from this fragment's info and the
                            // sign captured by this tile; 17 goes to openActivity unchanged.
                            params.put("url", HoroscopeUtils.buildHoroscopeUrl(mHoroscopeHpInfo, horoscopeSign));

                            ((LeFenbelixApplicationInterface) getActivity().getApplicationContext())
                                    .openActivity(getActivity(), 17, params);
                        }
                    });

                    // The post-increment walks the columns in turn: with three containers,
                    // matching signs 1, 4 and 7 go to the first column, signs 2 and 5 to the
                    // second, and so on.
                    ViewGroup itemHolder = root.findViewById(HOROSCOPE_ITEMS_LAYOUT_IDS[horoscopeTypesAddedCount++ % HOROSCOPE_ITEMS_LAYOUT_IDS.length]);
                    itemHolder.addView(view);
                }
            }
        }

        return root;
    }

}
