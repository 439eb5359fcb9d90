/*
 * Shows a workspace's member list. onCreate takes the User and Workspace parcelables from the
 * extras "UserClass" and "WorkspaceClass", starts MemberController.loadMembers and sets up a
 * toolbar with a back arrow. loadMemberWorkspace fills the header from a member list, reveals the
 * add-member icon for the workspace owner, and binds the list to an adapter that reports taps back
 * to this activity. A tap opens the user's own profile or a public profile, depending on the
 * tapped login.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.MemberWorkspaceRecyclerViewAdapter;
import com.solvilia.workmedia.controller.workmedia.MemberController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.MemberWorkspace;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;

import java.util.ArrayList;
import java.util.Objects;

public class MemberActivity extends AppCompatActivity implements MemberWorkspaceRecyclerViewAdapter.OnMemberListener {
    private User user;
    private Workspace mWorkspace;
    private ArrayList<MemberWorkspace> memberWorkspaces;
    private RecyclerView recyclerViewMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        Utils.UiMobile.TranslucentOnBar(this);

        recyclerViewMember = findViewById(R.id.rv_members_workspace);
        recyclerViewMember.setLayoutManager(new LinearLayoutManager(this));

        Bundle mBundle = getIntent().getExtras();
        // requireNonNull throws NullPointerException when the activity starts without extras;
        // either parcelable can still come back null.
        user = Objects.requireNonNull(mBundle).getParcelable("UserClass");
        mWorkspace = Objects.requireNonNull(mBundle).getParcelable("WorkspaceClass");

        final MemberController workspaceController = new MemberController(this, user, mWorkspace);
        workspaceController.loadMembers();

        // Toolbar
        Toolbar toolbar = findViewById(R.id.top_bar_members);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

    }

    //Ação do botão na action bar (voltar para tela anterior)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finishing, the method still returns the superclass result, so it does not itself
        // report the home item as handled.
        switch (item.getItemId()) {
            //noinspection SimplifiableIfStatement
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadMemberWorkspace(ArrayList<MemberWorkspace> memberWorkspaces) {
        // The list is kept so OnClickImageMember can index it with the adapter position.
        this.memberWorkspaces = memberWorkspaces;

        // Infos de membros
        TextView qtdMembers = findViewById(R.id.qtdMembers);
        TextView nameWorkspaceMember = findViewById(R.id.nameWorkspaceMember);

        nameWorkspaceMember.setText(mWorkspace.getNameWorkspace());
        // The member count is read from the first entry, so the list must hold at least one
        // element or get(0) throws IndexOutOfBoundsException.
        qtdMembers.setText("Membros(" + memberWorkspaces.get(0).getQtdMember() + ")");

        for (int i = 0; i < memberWorkspaces.size(); i++) {
            // The icon is shown when any entry has the owner flag "1" and the current user's
            // login; nothing here hides it again on a later call.
            if (memberWorkspaces.get(i).getIsOwner().equals("1") && memberWorkspaces.get(i).getLogin().equals(user.getLogin())) {
                ImageView addMemberWorkspace = findViewById(R.id.addMemberWorkspace);
                addMemberWorkspace.setVisibility(View.VISIBLE);
            }

        }
        MemberWorkspaceRecyclerViewAdapter adapter = new MemberWorkspaceRecyclerViewAdapter(this, this.memberWorkspaces, this);
        recyclerViewMember.setAdapter(adapter);
    }

    @Override
    public void OnClickImageMember(int position) {
        Bundle bundle = new Bundle();
        // Tapping your own row opens MyProfileActivity with only the user; any other row opens
        // PublicProfileActivity with that member's login and the current user.
        if (memberWorkspaces.get(position).getLogin().equals(user.getLogin())) {
            Intent intent = new Intent(this, MyProfileActivity.class);
            intent.putExtra("UserClass", user);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            bundle.putString("loginPublicUser", memberWorkspaces.get(position).getLogin());
            bundle.putParcelable("UserClass", user);

            Intent intent = new Intent(this, PublicProfileActivity.class);
            intent.putExtras(bundle);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
