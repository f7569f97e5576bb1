/*
 * A two-option choice dialog that shows either a sex choice or, after setShowJob, a job choice.
 * Each radio group's listener records the picked option in mType or mType_Job. OK hands both
 * values to whichever listeners are registered and then closes the dialog. Cancel only closes it.
 * Views are bound in onCreate, so the setters that touch views work only after the dialog has been
 * created.
 */
package com.lanrotro.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrotro.education.R;

public class SelectSexDialog extends Dialog {

	private Button cancle_btn;
	private Button mOKBtn;
	private TextView mTitleTv;
	private View dialog_line;
	
	private RadioGroup dialog_radiogroup_content;
	private RadioButton dialog_radiobtn_man,dialog_radiobtn_women;
	/**
	 * Last sex choice recorded by the group listener. It stays null until a sex button becomes
	 * checked and is passed as is to OnselectSex.
	 */
	private SexType mType;
	
	///职称选择的
	private RadioGroup dialog_radiogroup_job;
	private RadioButton dialog_radiobtn_ing,dialog_radiobtn_wait;
	/**
	 * Last job choice, set by the job group listener or by setContentJob. It is null until one of
	 * them runs.
	 */
	private JobType mType_Job;
	
	private SelectSexLintener mSelectSexLintener;
	private SelectJobLintener mSelectJobLintener;
	private String init_str;
	 public enum JobType{
		 t_job_ing,
		 t_job_wait
	 }
	
	public enum SexType{
		t_man,
		t_women
	}
	
	public interface SelectSexLintener{
		void OnselectSex(SexType sexType);
	}
	
	public interface SelectJobLintener{
		void OnselectJob(JobType jobType);
	}
	
	/**
	 * Applies the app's dialog style. Until onCreate runs, the view fields are still null, so
	 * setShowJob, setContentSex and the other view setters must wait for it.
	 */
	public SelectSexDialog(Activity activity) {
		super(activity, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
		setCanceledOnTouchOutside(true);
		mTitleTv = (TextView) findViewById(R.id.dialog_title);
		dialog_line = findViewById(R.id.dialog_line);
		
		dialog_radiogroup_content=(RadioGroup) findViewById(R.id.dialog_radiogroup_content);
		dialog_radiobtn_man=(RadioButton) findViewById(R.id.dialog_radiobtn_man);
		dialog_radiobtn_women=(RadioButton) findViewById(R.id.dialog_radiobtn_women);
		dialog_radiogroup_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the man button, including the -1 a cleared group reports,
				// selects t_women.
				if(checkedId==R.id.dialog_radiobtn_man){
					mType=SexType.t_man;
					dialog_radiobtn_man.setChecked(true);
					dialog_radiobtn_women.setChecked(false);
				}else{
					mType=SexType.t_women;
					dialog_radiobtn_man.setChecked(false);
					dialog_radiobtn_women.setChecked(true);
				}
				
			}
		});
		
		dialog_radiogroup_job=(RadioGroup) findViewById(R.id.dialog_radiogroup_job);
		dialog_radiobtn_ing=(RadioButton) findViewById(R.id.dialog_radiobtn_ing);
		dialog_radiobtn_wait=(RadioButton) findViewById(R.id.dialog_radiobtn_wait);
		dialog_radiogroup_job.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.dialog_radiobtn_ing){
					mType_Job=JobType.t_job_ing;
					dialog_radiobtn_ing.setChecked(true);
					dialog_radiobtn_wait.setChecked(false);
				}else{
					mType_Job=JobType.t_job_wait;
					dialog_radiobtn_ing.setChecked(false);
					dialog_radiobtn_wait.setChecked(true);
				}
				
			}
		});
		
		
		mOKBtn = (Button) findViewById(R.id.dialog_edit_ok_btn);
		cancle_btn = (Button) findViewById(R.id.dialog_edit_cancle_btn);

		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectSexDialog.this.dismiss();
			}
		});
		mOKBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both listeners are called when set, whichever group is visible, so a job
				// listener receives null if no job was picked or preset.
				if(null!=mSelectSexLintener){
					mSelectSexLintener.OnselectSex(mType);
				}
				if(null!=mSelectJobLintener){
					mSelectJobLintener.OnselectJob(mType_Job);
				}
				SelectSexDialog.this.dismiss();
			}
		});
	}
	
	public void setShowJob(){
		// Swaps which group is visible; the hidden sex group keeps whatever it had checked.
		dialog_radiogroup_content.setVisibility(View.GONE);
		dialog_radiogroup_job.setVisibility(View.VISIBLE);
	}
	
	public void setOusideTouch(boolean isTouch){
		// Passing false also stops the back key from closing the dialog; true lets both back and
		// outside touches cancel it.
		setCancelable(isTouch);
		setCanceledOnTouchOutside(isTouch);
	}

	public void setCancleVisliable(){
		dialog_line.setVisibility(View.VISIBLE);
		cancle_btn.setVisibility(View.VISIBLE);
	}
	public void setContentSex(String init_str){
		// Code "1" checks the man button and "0" the women button. Any other code leaves both as
		// they are, and a null code throws NullPointerException.
		if(init_str.equals("1")){
			dialog_radiobtn_man.setChecked(true);
			dialog_radiobtn_women.setChecked(false);
		}else if(init_str.equals("0")){
			dialog_radiobtn_man.setChecked(false);
			dialog_radiobtn_women.setChecked(true);
		}
		
		
	}
	public void setContentJob(String init_str){
		// Unlike setContentSex, this also stores the choice directly: "1" gives t_job_ing and "2"
		// gives t_job_wait. Other codes change nothing.
		if(init_str.equals("1")){
			mType_Job=JobType.t_job_ing;
			dialog_radiobtn_ing.setChecked(true);
			dialog_radiobtn_wait.setChecked(false);
		}else if(init_str.equals("2")){
			mType_Job=JobType.t_job_wait;
			dialog_radiobtn_ing.setChecked(false);
			dialog_radiobtn_wait.setChecked(true);
		}
		
		
	}

	public void setOkBtnText(String text) {
		mOKBtn.setText(text);
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}
	
	public void setSelectSexLintener(SelectSexLintener mSelectSexLintener) {
		this.mSelectSexLintener = mSelectSexLintener;
	}

	public void setSelectJobLintener(SelectJobLintener mSelectJobLintener) {
		this.mSelectJobLintener = mSelectJobLintener;
	}

}
