package com.quabenia.yzltclient.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.activity.MainActivity;
import com.quabenia.yzltclient.base.BaseActivity;
import com.quabenia.yzltclient.utils.HelperUtil;

public class LoginActivity extends BaseActivity {
	private EditText userNameEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		userNameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		String[] userInfo = LoginTool.getInstance().getUserInfo(this);
		userNameEdit.setText(userInfo[0]);
		passwordEdit.setText(userInfo[1]);

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperUtil.showDialog(LoginActivity.this, getString(R.string.logining));
				LoginTool.getInstance().login(LoginActivity.this,
						userNameEdit.getText().toString(),
						passwordEdit.getText().toString(), loginListener);
			}
		});

		if (LoginTool.getInstance().isSaveLogin(this)) {
			HelperUtil.showDialog(this, getString(R.string.logining));
			LoginTool.getInstance().backgroudLogin(this, loginListener);
		}
	}

	private LoginTool.LoginListener loginListener = new LoginTool.LoginListener() {

		@Override
		public void onSuccess() {
			HelperUtil.removeDialog();
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}

		@Override
		public void onFailure(String message) {
			HelperUtil.removeDialog();
			Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	};
}
