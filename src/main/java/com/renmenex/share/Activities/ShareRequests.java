/*
 * Shows incoming share requests and lets the user accept or deny pending ones. onCreate wires
 * ShareRequestsAdapter to the list, then refreshContent fills requests from
 * ShareRequestRepository. The adapter and its button listeners call bindRow to switch a row
 * between accept/deny buttons and a status label.
 */
package com.renmenex.share.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.share.model.ShareRequest;
import com.renmenex.share.model.ShareStatus;
import com.renmenex.share.data.ShareRequestRepository;

import java.util.ArrayList;

public class ShareRequests extends BaseActivity
{
    // Encapsulation.

    ArrayList<ShareRequest> requests = new ArrayList<ShareRequest>();

    // Forms.

    ListView listView;

    // Components.

    ShareRequestsAdapter adapter;

    // Logic.

    void bindRow(ShareRequestViewHolder holder)
    {
        // Only Pending shows the buttons. Accepted gets a green label, and every other status is
        // shown as denied in orange.
        if(holder.request.status == ShareStatus.Pending)
        {
            holder.statusView.setVisibility(View.GONE);
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.denyButton.setVisibility(View.VISIBLE);
        }
        else
        {
            if(holder.request.status == ShareStatus.Accepted)
            {
                holder.statusView.setText(R.string.Request_accepted);
                holder.statusView.setTextColor(getResources().getColor(R.color.green));
            }
            else
            {
                holder.statusView.setText(R.string.Request_denied);
                holder.statusView.setTextColor(getResources().getColor(R.color.orange));
            }
            holder.statusView.setVisibility(View.VISIBLE);
            holder.acceptButton.setVisibility(View.GONE);
            holder.denyButton.setVisibility(View.GONE);
        }
    }

    // UI events.

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Initialization.

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_invitations);
        showBackNavigation(false);

        // Forms.

        listView = (ListView) findViewById(R.id.listView);

        // Create adapter.

        adapter = new ShareRequestsAdapter(this);
        // The adapter must exist before refreshContent runs, because refreshContent calls
        // adapter.notifyDataSetChanged.
        listView.setAdapter(adapter);

        // Populate list of share requests.

        refreshContent();
    }

    /**
     * Reloads the requests, also when sync brings new ones.
     */
    @Override
    public final void refreshContent()
    {
        // The list is refilled in place, and the adapter reads it through requests.requests.
        requests.clear();
        requests.addAll(ShareRequestRepository.getAll());
        adapter.notifyDataSetChanged();
    }
}
