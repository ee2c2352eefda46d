/*
 * Lets the user pick topics. onCreate shows a MsgListFragment for category 23 and builds a
 * local-broadcast receiver, which is registered from onStart to onStop. Each TOPIC_ADDED broadcast
 * carrying a TopicModel files that topic under selectedTopics or unselectedTopics by its selected
 * flag. The next action then saves every selected topic and deletes every unselected one through
 * DataRepository, and empties both lists.
 */
package com.brasatia.rasail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.brasatia.rasail.callback.ScrollListener;
import com.brasatia.rasail.data.TopicModel;
import com.brasatia.rasail.fragment.MsgListFragment;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity extends AppCompatActivity implements ScrollListener {
    /**
     * Built in onCreate, so it is set before onStart registers it.
     */
    BroadcastReceiver topicReceiver;
    /**
     * Pending choices are held only in memory; closing the screen before the next action leaves
     * them unapplied.
     */
    List<TopicModel> selectedTopics = new ArrayList<>();
    List<TopicModel> unselectedTopics = new ArrayList<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A topic is in at most one list, the one its last toggle chose. Clearing afterwards
        // keeps a second tap from reapplying them. Up closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_next) {
            for (TopicModel topic : this.selectedTopics) {
                DataRepository.saveTopic(topic);
            }
            for (TopicModel topic : this.unselectedTopics) {
                DataRepository.deleteTopic(topic);
            }
            this.selectedTopics.clear();
            this.unselectedTopics.clear();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // This activity becomes the fragment's scroll listener, though its onOpen and onClose do
        // nothing.
        MsgListFragment msgListFrag = MsgListFragment.ofCategoryId(23, "0");
        msgListFrag.setScrollListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, msgListFrag, AppUtil.createFragmentTag());
        // With the transaction on the back stack, Back first removes this fragment before the
        // activity closes.
        ft.addToBackStack(null);
        ft.commit();
        createTopicReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("TOPIC_REMOVED");
            filter.addAction("TOPIC_ADDED");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.topicReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on each onStop, so onStart registers it once again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.topicReceiver);
    }

    // Collects topics toggled in the list, to be saved or deleted on "next"
    private void createTopicReceiver() {
        this.topicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only TOPIC_ADDED is handled; TOPIC_REMOVED broadcasts reach the receiver too but
                // return here, since the selected flag already tells adding from removing.
                if (intent.getAction() == null || !intent.getAction().equals("TOPIC_ADDED")) {
                    return;
                }
                try {
                    // A missing extra or another Parcelable type fails the instanceof check and is
                    // ignored.
                    Parcelable parcelableExtra = intent.getParcelableExtra("topic");
                    if (parcelableExtra instanceof TopicModel) {
                        TopicModel topicToAdd = (TopicModel) parcelableExtra;
                        // The model's selected flag picks the list, and the topic leaves the other
                        // one, so its last toggle wins.
                        if (topicToAdd.selected) {
                            // List.remove uses TopicModel's equals; for example, toggling topic A
                            // on, off, on leaves A once in selectedTopics and nowhere in
                            // unselectedTopics.
                            SetupActivity.this.unselectedTopics.remove(topicToAdd);
                            SetupActivity.this.selectedTopics.add(topicToAdd);
                        } else {
                            SetupActivity.this.selectedTopics.remove(topicToAdd);
                            SetupActivity.this.unselectedTopics.add(topicToAdd);
                        }
                    }
                } catch (Exception e) {
                    // On failure the broadcast is printed and dropped.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }
}
