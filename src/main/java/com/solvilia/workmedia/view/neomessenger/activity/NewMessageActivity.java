/*
 * Lists users the current user can start a conversation with, and opens a chat with the one
 * picked. onCreate binds the views and toolbar and reads the user from the extras. Each onResume
 * shows the spinner, builds a new NewMessageController and requests users with an empty filter
 * string. LoadListAdd shows the list or an error panel. A row tap asks the controller to create a
 * chat, and LoadChat opens ChatActivity with the conversation and closes this picker.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.UsersSearchNewMessageRecyclerViewAdapter;
import com.solvilia.workmedia.controller.neomessenger.NewMessageController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.Post;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;

import java.util.ArrayList;
import java.util.Objects;

public class NewMessageActivity extends AppCompatActivity implements
        UsersSearchNewMessageRecyclerViewAdapter.OnItemUserClick {
    private User mUser;
    private ProgressBar pgrAtt;
    private RecyclerView rvUsers;
    private ArrayList<UsersList> lstUsers;
    private NewMessageController mController;
    private ConstraintLayout boxErro;
    private Post mPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        Utils.UiMobile.TranslucentOnBar(NewMessageActivity.this);

        rvUsers = findViewById(R.id.rvPessoasMensagem);
        pgrAtt = findViewById(R.id.pgrAtt);
        boxErro =  findViewById(R.id.lblErro);

        TopBarListener();

        Bundle dInfo = getIntent().getExtras();
        // Throws at once if the activity was started without extras, rather than failing later
        // through a null mUser.
        Objects.requireNonNull(dInfo);
        mUser = dInfo.getParcelable("UserClass");
    }

    @Override
    protected void onResume() {
        super.onResume();

        pgrAtt.setVisibility(View.VISIBLE);
        rvUsers.setVisibility(View.GONE);

        // A fresh controller is created on every resume, so coming back to this screen reloads the
        // list; this relies on mUser having been set in onCreate.
        mController = new NewMessageController(NewMessageActivity.this, NewMessageActivity.this, mUser);
        mController.loadUsers("");
    }

    public void TopBarListener (){
        Toolbar mTopBar = findViewById(R.id.top_bar_notification);
        setSupportActionBar(mTopBar);
        ActionBar actionBar = getSupportActionBar();
        // Assertions are normally off on Android, so a missing action bar fails as a
        // NullPointerException on the next line.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    public void LoadListAdd (ArrayList<UsersList> lstUsers){
        // Stored before the size check so that onClickUser indexes the same list the adapter
        // displays.
        this.lstUsers = lstUsers;
        // A size is never negative, so this is the empty case: spinner and list are hidden and the
        // error panel is shown.
        if (lstUsers.size() <= 0){
            pgrAtt.setVisibility(View.GONE);
            rvUsers.setVisibility(View.GONE);
            boxErro.setVisibility(View.VISIBLE);
        } else {
            // A new layout manager and adapter are installed for every list received, replacing
            // any earlier ones.
            rvUsers.setLayoutManager(new LinearLayoutManager(this));
            UsersSearchNewMessageRecyclerViewAdapter mAdapter = new UsersSearchNewMessageRecyclerViewAdapter(
                    NewMessageActivity.this,
                    mUser, lstUsers, NewMessageActivity.this);
            rvUsers.setAdapter(mAdapter);

            pgrAtt.setVisibility(View.GONE);
            rvUsers.setVisibility(View.VISIBLE);
        }
    }

    public void LoadChat(String cConversa, Conversations mConversation) {
        Intent mActivity = new Intent(NewMessageActivity.this, ChatActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("UserClass", mUser);
        mBundle.putString("cConversa", cConversa);
        mBundle.putString("cTipoConversa", "1");
        mBundle.putParcelable("ConversationClass", mConversation);
        mActivity.putExtras(mBundle);
        startActivity(mActivity);
        // finish() takes this picker off the back stack, so leaving the chat returns to the screen
        // that opened the picker, not to the user list.
        finish();
    }

    @Override
    public void onClickUser(int position, String name) {
        // The position refers to lstUsers, the list handed to the adapter; the entry's login and
        // the whole entry go to the controller.
        mController.createChat(lstUsers.get(position).getLogin(), lstUsers.get(position));
    }
}
