/*
 * Shows the cooking instructions and a start/pause/reset countdown for one egg recipe, with style,
 * size, hardness and flip flag passed in through the fragment arguments. The cooking time is
 * worked out from those arguments by getTimeInSeconds and handed to the shared Timer when the view
 * is built. The buttons drive that Timer directly. Timer callbacks (onTick, hasStarted,
 * hasStopped) then swap the visible start/pause button and refresh the time text on the UI thread.
 * The instruction rows come from string resources named after the style and are drawn as numbered
 * bullets by an inner adapter.
 */
package ca.solriren.eggtimer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.solriren.eggtimer.Constants;
import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.service.AnimationService;
import ca.solriren.eggtimer.service.Timer;
import ca.solriren.eggtimer.utils.StringUtils;
import ca.solriren.eggtimer.widget.TimerAnimationPopup;
import ca.solriren.eggtimer.widget.TypefaceButton;

import java.util.ArrayList;
import java.util.List;

public class TimerReviewFragment extends GenericListFragment implements Timer.TimerListener {

    public static final String EGG_STYLE_KEY = "eggStyle";
    public static final String EGG_SIZE_KEY = "eggSize";
    public static final String EGG_HARDNESS_KEY = "eggHardness";
    public static final String EGG_FLIPPED_KEY = "eggFlipped";

    /**
     * Number of numbered instruction strings for each style; getInstructions loads exactly this
     * many resources, so it must match the resources that exist for that style.
     */
    private static final int BOILED_INSTRUCTION_COUNT = 4;
    private static final int FRIED_INSTRUCTION_COUNT = 4;
    private static final int POACHED_INSTRUCTION_COUNT = 4;
    private static final int SCRAMBLED_INSTRUCTION_COUNT = 7;

    /**
     * Read once from the arguments in onCreate; the hardness value is treated as a percentage in
     * getTimeInSeconds.
     */
    private int style;
    private int size;
    private int hardness;
    private boolean flipped;

    TypefaceButton startButton;
    TypefaceButton pauseButton;
    TypefaceButton resetButton;
    TextView timeTextView;

    /**
     * Makes the start button log the analytics event only on the first press in this fragment
     * instance; later resume presses after a pause do not log again.
     */
    private boolean isLogged = false;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.tab_egg_timer);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        style = getArguments().getInt(EGG_STYLE_KEY);
        size = getArguments().getInt(EGG_SIZE_KEY);
        hardness = getArguments().getInt(EGG_HARDNESS_KEY);
        flipped = getArguments().getBoolean(EGG_FLIPPED_KEY);

        // Registered here and removed in onDestroy, so the listener lives as long as the fragment
        // instance rather than its view.
        Timer.getInstance(getActivity()).registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timer.getInstance(getActivity()).unregisterListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The duration is pushed to the Timer before the container check, so it is set even when
        // no view is returned.
        Timer.getInstance(getActivity()).setDurationInSeconds(getTimeInSeconds());

        if (container == null) {
            return null;
        }

        final View rootView = inflater.inflate(R.layout.timer_review_view, container, false);

        startButton = (TypefaceButton) rootView.findViewById(R.id.timer_review_start_button);
        pauseButton = (TypefaceButton) rootView.findViewById(R.id.timer_review_pause_button);
        resetButton = (TypefaceButton) rootView.findViewById(R.id.timer_review_reset_button);
        timeTextView = (TextView) rootView.findViewById(R.id.timer_review_time);
        timeTextView.setText(StringUtils.minutesAndSecondString(getTimeInSeconds()));

        // The instruction list is rebuilt from resources each time the view is created.
        setListAdapter(new InstructionRowArrayAdapter(getActivity(),
                R.layout.table_row_timer_instruction, getInstructions()));

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TabLayoutActivity activity = (TabLayoutActivity) getActivity();
                // The cast requires the host activity to be a TabLayoutActivity, which supplies
                // the analytics object.
                if (!isLogged) {
                    final Bundle params = new Bundle();
                    params.putString("timer_type", getTimerLabel());
                    params.putInt("timer_seconds", getTimeInSeconds());
                    activity.getAnalytics().logEvent("timer_started", params);
                    isLogged = true;
                }

                // The popup only shows when animations are turned on in AnimationService; the
                // timer starts either way.
                Timer.getInstance(getActivity()).startOrResumeTimer();
                if (AnimationService.getInstance(activity).getAnimationEnabled()) {
                    new TimerAnimationPopup(activity).show(getView());
                }
                startButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // After a reset the display returns to the full computed duration, and the start
                // label is set back from "resume" to "start".
                Timer.getInstance(getActivity()).resetTimer();
                timeTextView.setText(StringUtils.minutesAndSecondString(getTimeInSeconds()));
                startButton.setText(getString(R.string.timer_review_start_timer));
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Pausing relabels the start button as resume, so the next press continues through
                // startOrResumeTimer.
                Timer.getInstance(getActivity()).pauseTimer();
                startButton.setText(getString(R.string.timer_review_resume_timer));
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
            }
        });

        return rootView;
    }

    /**
     * Builds the list by loading string resources named "<label>_<index>"; for a boiled egg that
     * is boiled_0 to boiled_3. An unknown style gives an empty list.
     */
    private List<String> getInstructions() {
        final List<String> instructions = new ArrayList<>();
        final String label = getTimerLabel() + "_";
        final int instructionCount;
        switch (style) {
            case Constants.STYLE_BOILED:
                instructionCount = BOILED_INSTRUCTION_COUNT;
                break;
            case Constants.STYLE_FRIED:
                instructionCount = FRIED_INSTRUCTION_COUNT;
                break;
            case Constants.STYLE_POACHED:
                instructionCount = POACHED_INSTRUCTION_COUNT;
                break;
            case Constants.STYLE_SCRAMBLED:
                instructionCount = SCRAMBLED_INSTRUCTION_COUNT;
                break;
            default:
                instructionCount = 0;
                break;
        }

        for (int i = 0; i < instructionCount; i++) {
            instructions.add(StringUtils.getStringResourceByName(getActivity(), label + i));
        }

        return instructions;
    }

    /**
     * The same label is used as the analytics timer type and as the resource-name prefix in
     * getInstructions; an unknown style yields "undefined".
     */
    private String getTimerLabel() {
        String label = "";
        switch (style) {
            case Constants.STYLE_BOILED:
                label = "boiled";
                break;
            case Constants.STYLE_FRIED:
                label = "fried";
                break;
            case Constants.STYLE_POACHED:
                label = "poached";
                break;
            case Constants.STYLE_SCRAMBLED:
                label = "scrambled";
                break;
            default:
                label = "undefined";
                break;
        }
        return label;
    }

    /**
     * Maps style, size and hardness to seconds. For boiled eggs each half of the hardness range
     * has its own linear range, and the two halves meet at the same value at hardness 50, so there
     * is no jump there (medium: soft end 180+180=360, hard start 0*420+360=360). Example: hardness
     * 25 gives h=0.25 and f=0.5, so a small boiled egg takes 0.5*150+120=195 s.
     */
    public int getTimeInSeconds() {
        final float h = (float) hardness / 100.0f;

        // Each half of the hardness range is scaled to 0..1 on its own
        final boolean isSoft = h < 0.5f;
        // Example: hardness 75 gives h=0.75, then f=1.5-1=0.5; hardness exactly 50 counts as hard
        // with f=0.
        float f = h * 2;
        if (!isSoft) {
            f -= 1;
        }

        switch (style) {
            case Constants.STYLE_BOILED:
                if (size == Constants.SIZE_SMALL) {
                    if (isSoft) {
                        // 2 - 4.5 minutes
                        return (int) ((f * 150.0) + 120.0);
                    }
                    else {
                        // 4.5 - 8 minutes
                        return (int) ((f * 210.0) + 270.0);
                    }
                }
                else if (size == Constants.SIZE_MEDIUM) {
                    // Medium soft runs 180 to 360 s; medium hard runs 360 to 780 s, so hardness 75
                    // gives 0.5*420+360=570 s.
                    if (isSoft) {
                        return (int) ((f * 180f) + 180f);
                    }
                    else {
                        return (int) ((f * 420f) + 360f);
                    }
                }
                else if (size == Constants.SIZE_LARGE) {
                    // Large soft runs 300 to 480 s; large hard runs 480 to 900 s.
                    if (isSoft) {
                        return (int) ((f * 180f) + 300f);
                    }
                    else {
                        return (int) ((f * 420f) + 480f);
                    }
                }
                // A boiled egg with an unrecognised size leaves the switch and gets the 300 s
                // fallback.
                break;
            case Constants.STYLE_FRIED:
                // Fried eggs always take 120 s, whatever the size and hardness.
                return 2 * 60;
            case Constants.STYLE_POACHED:
                // poached time scales with the unsplit hardness
                if (size == Constants.SIZE_SMALL) {
                    // Example: hardness 25 on a small egg gives (int)(0.25*360)+180=270 s. The
                    // small and medium cases truncate the product before adding, and large
                    // truncates the sum; for non-negative values both give the same result.
                    return (int) (h * 360f) + 180;
                }
                else if (size == Constants.SIZE_MEDIUM) {
                    return (int) (h * 480f) + 180;
                }
                else if (size == Constants.SIZE_LARGE) {
                    return (int) ((h * 570.0) + 210.0);
                }
        }

        // Reached for unknown styles and for boiled or poached eggs with an unknown size.
        return 300;
    }

    @Override
    public void onTick(final int seconds, final int totalSeconds, boolean isComplete) {
        super.onTick(seconds, totalSeconds, isComplete);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On completion the display shows the full duration again and returns to the
                    // start state, the same as after a reset.
                    if (isComplete) {
                        timeTextView.setText(StringUtils.minutesAndSecondString(getTimeInSeconds()));
                        startButton.setText(getString(R.string.timer_review_start_timer));
                        startButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // The remaining time comes from the Timer rather than the seconds
                        // argument, and is truncated to whole seconds.
                        timeTextView.setText(StringUtils.minutesAndSecondString((int) Timer.getInstance(getActivity()).getTimeLeft()));
                        startButton.setVisibility(View.INVISIBLE);
                        pauseButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void hasStarted() {
        super.hasStarted();
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void hasStopped() {
        super.hasStopped();
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public String getScreenName() {
        return "Egg Timer Instructions";
    }

    /**
     * Renders each instruction as a title with a one-based bullet number, reusing row views
     * through a ViewHolder.
     */
    class InstructionRowArrayAdapter extends ArrayAdapter<String> {
        Context context;

        public InstructionRowArrayAdapter(final Context context, final int layoutResourceId, final List<String> data) {
            super(context, layoutResourceId, data);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final String title = getItem(position);

            ViewHolder viewHolder;
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when there is no recycled view; recycled rows keep their
            // ViewHolder in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.table_row_timer_instruction, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.table_row_title);
                viewHolder.bulletNumber = (TextView) convertView
                        .findViewById(R.id.bullet_number);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(title);
            // Bullet numbers follow list position, so the first instruction is shown as 1.
            viewHolder.bulletNumber.setText(String.valueOf(position + 1));

            return convertView;
        }

        private class ViewHolder {
            TextView title;
            TextView bulletNumber;
        }
    }
}
