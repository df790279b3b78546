/*
 * Singleton helper that runs social actions (liking, blacklisting, following, reporting comments)
 * and the comment long-press menu, sending each request through RequestHelper.sendMappedRequest
 * and updating views and caches in the callbacks. Two static caches are shared across calls.
 * blacklistUids is filled by loadBlacklist, patched by toggleBlacklist through
 * updateBlacklistCache, and read by isInBlacklist. laudIds is read from a per-uid file of 8-byte
 * longs, grows through recordLaud after a successful praise (which also sets laudDirty), and is
 * written back by saveLaudToFile. The popup, the "+1" tip and the report dialog are reused only
 * while the view's Context matches the one stored from the previous call.
 */
package com.app.micaihu.utils;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.bean.infor.BlacklistBean;
import com.app.micaihu.bean.interactive.IDefriend;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.speak.IBaseUserInteractive;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.bean.speak.ILaud;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.callback.LaudCallback;
import com.app.micaihu.callback.ShareCallback;
import com.app.micaihu.custom.view.AttentionView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.tip.FloatTipView;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.view.user.userinfo.DefriendView;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社交互动帮助类
 * <pre> 统一处理点赞、拉黑、关注、举报和评论菜单等。
 *  laudIds：正数表示点赞，负数表示取消点赞</pre>
 */
public class InteractionHelper {
	/**
	 * Created on the first getInstance call and then returned on every later call.
	 */
	private static InteractionHelper instance;
	/**
	 * Written by toggleBlacklist, showCommentMenu, praise and toggleFollow; compared with a view's
	 * Context to decide whether popupMenu or praiseView can be reused, and used by copyComment to
	 * reach the clipboard.
	 */
	private Context context;// 最近一次操作所在的Context
	/**
	 * Context the current reportDialog was built for; a different view Context forces a new
	 * dialog.
	 */
	private Context reportContext;// 举报弹窗所属的Context
	private FloatTipView praiseView;
	private PopupHelper popupMenu;
	private ReportDialog reportDialog;
	/**
	 * Null means not loaded yet, which makes isInBlacklist start a load; an empty list means
	 * loaded with no entries.
	 */
	private static ArrayList<String> blacklistUids;
	/**
	 * News ids and comment ids share one list; a positive value records a like and a negative
	 * value records a cancelled like.
	 */
	private static ArrayList<Long> laudIds;
	/**
	 * Set after a successful praise and cleared by saveLaudToFile, which writes nothing while it
	 * is false.
	 */
	private boolean laudDirty;// 点赞有改动
	private File laudFile;
	private RandomAccessFile laudFileAccess;
	/**
	 * Set in the praise request's onStart and cleared on error or success; praise ignores taps
	 * while it is true.
	 */
	private boolean praiseInProgress; // 是否正在处理点赞
	
	private InteractionHelper() {
	}
	public static InteractionHelper getInstance() {
		if (instance == null) {
			instance = new InteractionHelper();
		}
		return instance;
	}
	/**
	 * 记录点赞，最多保留约1000条
	 */
	private void recordLaud(ILaud iLaud) {
		if(iLaud == null){
			return;
		}
		if(laudIds == null){
			laudIds = new ArrayList<>();
		}
		// Trimming happens before the add, so a list of 1001 drops one entry to 1000 and then
		// grows back to 1001; the oldest entries are removed first.
		while(laudIds.size() > 1000){
			laudIds.remove(0);
		}
		//新闻和评论区分开来
		Long id;
		// Laud type "0" stores the news id, and any other type stores the comment id; text that
		// cannot be parsed becomes 0.
		if(TextUtils.equals(iLaud.getILaudType(), "0")){
			id = NumberUtils.parseLong(iLaud.getNewsId(), 0L);
		}else{
			id = NumberUtils.parseLong(iLaud.getICommentId(), 0L);
		}
		// Operate type "2" stores the negated id, so cancelling comment 42 records -42.
		if(TextUtils.equals("2", iLaud.getILaudOperateType())){//记录负数，表示取消赞
			id = -id;
		}
		// Duplicate ids are not added twice, so the list size counts distinct records.
		if(!laudIds.contains(id)){
			laudIds.add(id);
		}
	}
	/**
	 * 举报 -- 先验证举报数据库，如果已经有了就提示已经举报过了。
	 */
	public void report(@NonNull View disableView, ICommentEntity iComment,
                       boolean isPing) {
		if (iComment == null) {
			ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_report_fail));
			return;
		}
		// Any row in the local comment_report table with this comment id means the comment was
		// already reported, and the dialog is not shown.
		String sql = "select * from comment_report where _id=" + iComment.getICommentId();
		if(DatabaseManager.getInstance().hasRecord(sql)){
			ToastUtils2.showText(AppApplication.getInstance().getString(R.string.common_report_already));
			return;
		}
		// The dialog is rebuilt on first use or when the view's Context changes; if that Context
		// is not an Activity, the current top Activity hosts it.
		if (reportDialog == null || reportContext != disableView.getContext()) {
			if (disableView.getContext() instanceof Activity) {
				reportDialog = new ReportDialog((Activity) disableView.getContext());
			} else {
				reportDialog = new ReportDialog(ActivityUtils.getTopActivity());
			}
		}
		reportContext = disableView.getContext();
		String id = null;
		if (iComment != null) {
			id = iComment.getICommentId();
		}
		// Mapping of (iType, isPing) to (type, goodName): "0" with isPing gives ("2","2") and
		// without it gives ("3","3"); "1" and "2" give ("10","4") with isPing and ("11","5")
		// without; any other iType gives two empty strings.
		String type = "3";
		String goodName = "";
		String iType = iComment.getIType();
		if (TextUtils.equals(iType, "0")) {
			if (!isPing) {
				goodName = "3";
			} else {
				goodName = "2";
				type = goodName;
			}
		} else if (TextUtils.equals(iType, "1")) {
			if (isPing) {
				goodName = "4";
				type = "10";
			} else {
				goodName = "5";
				type = "11";
			}
		} else if (TextUtils.equals(iType, "2")) {
			if (isPing) {
				goodName = "4";
				type = "10";
			} else {
				goodName = "5";
				type = "11";
			}
		} else {
			goodName = "";
			type = goodName;
		}
		reportDialog.showReportDialog(id, type, goodName);
	}
	
	/**
	 * Keeps the cache free of empty uids and duplicates; adding creates the list if it is missing,
	 * and removing an absent uid does nothing.
	 */
	public void updateBlacklistCache(String toUid, boolean remove) {
		if (TextUtils.isEmpty(toUid)) {
			return;
		}
		if (blacklistUids == null) {
			blacklistUids = new ArrayList<String>();
		}
		if (remove) {
			if (blacklistUids.contains(toUid)) {
				blacklistUids.remove(toUid);
			}
		} else {
			if (!blacklistUids.contains(toUid)) {
				blacklistUids.add(toUid);
			}
		}
	}
	
	/**
	 * 拉黑 / 解除拉黑，请求路径：my/operateBlack
	 */
	public void toggleBlacklist(Context context, IDefriend defriend,
                                DefriendView defriendView) {
		// Stored before the hasTask check so the callbacks below can show toasts and the loading
		// dialog; onStart casts it to Activity, so callers need to pass an Activity.
		this.context = context;
		// When hasTask() is false, nothing is sent and no message is shown.
		if (!UserInfoManager.getInstance().hasTask()) {
			return;
		}
		EncodedParams parms = new EncodedParams();
		parms.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		parms.putEncoded("toUid", defriend.getIToUid());
		parms.putEncoded("type", defriend.getIDefriendType());
		RequestHelper.signParams(parms);
		HttpCallback<DataBean<String>> callback = new HttpCallback<DataBean<String>>() {
			@Override
			public void onError(VolleyError error) {
				DialogManager.getInstance().dismissLoading();
				if (InteractionHelper.this.context != null) {
					ToastUtils2.showText(InteractionHelper.this.context.getResources().getString(
							R.string.neterror));
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				if (InteractionHelper.this.context != null) {
					DialogManager.getInstance().showLoadingWithText((Activity) InteractionHelper.this.context, AppApplication.getInstance()
							.getResources().getString(R.string.homepage_attention_start));
				}
			}
			
			@Override
			public void onSuccess(DataBean<String> data) {
				DialogManager.getInstance().dismissLoading();
				if (TextUtils.equals(data.getCode(), "0")) {// 成功
					// On code "0", the state flips from whatever the entity held before the
					// request; the entity, the uid cache and the optional view are all updated to
					// match.
					if (defriend.getIInBlacklist()) {
						ToastUtils2.showText("解除拉黑");
						defriend.setInBlacklist("0");
						updateBlacklistCache(defriend.getIToUid(), true);
					} else {
						ToastUtils2.showText("拉黑成功");
						defriend.setInBlacklist("1");
						updateBlacklistCache(defriend.getIToUid(), false);
					}
					if (defriendView != null) {
						defriendView.updateBlacklistState(defriend.getIInBlacklist());
					}
				} else {
					// Any other code leaves the entity and cache untouched and shows the server's
					// message.
					ToastUtils2.showText(data.getMsg());
				}
			}
			
		};
		RequestHelper.sendMappedRequest("http://api.app.example/my/operateBlack",
                new TypeToken<DataBean<String>>() {
                }.getType(), null, parms, callback);
	}
	
	/**
	 * 取消菜单的显示。
	 */
	public void dismissMenu() {
		// Failures from dismiss are printed and swallowed, so callers can call this whether or not
		// the menu is showing.
		try {
			if (popupMenu != null) {
				popupMenu.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取黑名单 <br/>
	 * my/blackList
	 */
	public void loadBlacklist() {
		// Without hasTask(), an empty list marks the cache as loaded, so isInBlacklist stops
		// asking for a load.
		if (!UserInfoManager.getInstance().hasTask()) {
			blacklistUids = new ArrayList<String>();
			return;
		}
		EncodedParams parms = new EncodedParams();
		parms.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		// Asks for page 1 with getAll "1", so one response replaces the whole cache.
		parms.put("page", "1");
		parms.put("getAll", "1");// 全部
		RequestHelper.signParams(parms);
		HttpCallback<DataBean<List<BlacklistBean>>> callback = new HttpCallback<DataBean<List<BlacklistBean>>>() {
			// On error the cache keeps its previous value; if it was still null, the next
			// isInBlacklist call sends another request.
			@Override
			public void onError(VolleyError error) {
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(DataBean<List<BlacklistBean>> data) {
				if (data.noError()) {
					List<BlacklistBean> datas = data.getData();
					if (datas != null) {
						if (blacklistUids == null) {
							blacklistUids = new ArrayList<String>();
						}
						// Cleared and refilled in place rather than replaced, so a response with a
						// null list leaves the old entries alone, while an empty list empties the
						// cache.
						blacklistUids.clear();
						if (!datas.isEmpty()) {
							for (BlacklistBean blacklistBean : datas) {
								blacklistUids.add(blacklistBean.getIToUid());
							}
						}
					}
				}
			}
			
		};
		RequestHelper.sendMappedRequest("http://api.app.example/my/blackList",
                new TypeToken<DataBean<List<BlacklistBean>>>() {
                }.getType(), "", parms, callback);
	}
	
	/**
	 * 返回点赞数组列表
	 */
	public ArrayList<Long> getLaudIds() {
		// The first call loads the list from the file; later calls return the same in-memory list.
		if (laudIds == null) {
			laudIds = loadLaudFromFile();
			getLaudIds();
		}
		return laudIds;
	}
	/**
	 * 从文件中读取点赞列表
	 */
	public synchronized ArrayList<Long> loadLaudFromFile() {
		// Clears the in-memory list before reading, so any likes recorded since the last save are
		// lost when this runs.
		if(laudIds == null){
			laudIds = new ArrayList<>();
		}
		laudIds.clear();
		long id;
		// Each uid gets its own file in the app files directory, and a shared "_laud.txt" is used
		// when hasTask() is false.
		if(UserInfoManager.getInstance().hasTask()){
			laudFile = new File(AppApplication.getInstance().getFilesDir().getAbsolutePath(), UserInfoManager.getInstance().getUserInfo().getUid() + "_laud.txt");
		}else{
			laudFile = new File(AppApplication.getInstance().getFilesDir().getAbsolutePath(),  "_laud.txt");
		}
		try {
			// Mode "rw" creates the file if it is missing, so a first run reads length 0 and
			// returns the empty list.
			laudFileAccess= new RandomAccessFile(laudFile, "rw");
			if(laudFileAccess.length() <= 0){
				return laudIds;
			}
			laudFileAccess.seek(0L);
			// Reads length/8 longs, so a 20-byte file yields 2 ids and its last 4 bytes are
			// ignored; on a read error the ids read so far are kept and returned.
			for (int i = 0; i < laudFileAccess.length()/8; i++) {
				id = laudFileAccess.readLong();
				laudIds.add(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(laudFileAccess != null){
				try {
					laudFileAccess.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return laudIds;
	}
	/**
	 * 保存列表到本地文件
	 */
	public synchronized void saveLaudToFile() {
		if(laudIds == null){
			laudIds = new ArrayList<>();
		}
		// An empty list writes nothing, so the file keeps its previous contents.
		if(laudIds.size() <= 0){
			return;
		}
		//修改过
		if(!laudDirty){
			return;
		}
		
		if(UserInfoManager.getInstance().hasTask()){
			laudFile = new File(AppApplication.getInstance().getFilesDir().getAbsolutePath(), UserInfoManager.getInstance().getUserInfo().getUid() + "_laud.txt");
		}else{
			laudFile = new File(AppApplication.getInstance().getFilesDir().getAbsolutePath(),  "_laud.txt");
		}
		try {
			laudFileAccess= new RandomAccessFile(laudFile, "rw");
			// Writes each id as an 8-byte long starting at offset 0, the format loadLaudFromFile
			// reads back.
			laudFileAccess.seek(0L);
			for (Long id : laudIds) {
				laudFileAccess.writeLong(id);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cleared in finally whether or not the write succeeded, so a later save only writes
			// again after another successful praise.
			laudDirty = false;
			if(laudFileAccess != null){
				try {
					laudFileAccess.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void showCommentMenu(View menuView,
                                final View.OnClickListener onClickListener) {
		// The menu only opens when the view's tag_first holds an ICommentEntity.
		if (!(menuView.getTag(R.id.tag_first) instanceof ICommentEntity)
				|| menuView.getTag(R.id.tag_first) == null) {
			return;
		}
		IBaseUserInteractive iComment = (ICommentEntity) menuView
				.getTag(R.id.tag_first);
		// The popup is inflated once per Context and reused while the Context stays the same.
		if (popupMenu == null || context != menuView.getContext()) {
			View popView = LayoutInflater.from(menuView.getContext()).inflate(
					R.layout.popwin_comment_menu, null);
			popupMenu = new PopupHelper.PopupBuilder(menuView.getContext())
					.setContentView(popView).setFocusable(true)
					.setOutsideTouchable(true).build();
		}
		context = menuView.getContext();
		View replyTextView = popupMenu.getContentView().findViewById(R.id.reply);
		View reportTextView = popupMenu.getContentView().findViewById(R.id.jubao);
		View copyTextView = popupMenu.getContentView().findViewById(R.id.fuzhi);
		View deteTextView = popupMenu.getContentView().findViewById(R.id.delete);
		View line_delete_textView = popupMenu.getContentView().findViewById(R.id.delete_line);
		View jiantouUp = popupMenu.getContentView().findViewById(R.id.jiantou_up);
		View jiantouDown = popupMenu.getContentView().findViewById(R.id.jiantou_down);
		
		// All four items share one listener, so the caller tells them apart by view id.
		replyTextView.setOnClickListener(onClickListener);
		reportTextView.setOnClickListener(onClickListener);
		copyTextView.setOnClickListener(onClickListener);
		deteTextView.setOnClickListener(onClickListener);
		int popuWith = ScreenUtils.getMeasuredWidthOf(popupMenu.getContentView());
		int popupHeight = ScreenUtils.getMeasuredHeightOf(popupMenu.getContentView());
		int[] location = new int[2];
		menuView.getLocationOnScreen(location);
		// Centres the popup horizontally; with a 1080 px screen and a 400 px popup, x = (1080 -
		// 400) / 2 = 340.
		int x = (ScreenUtils.getScreenWidth() - popuWith) / 2;
		int y;
		// An anchor in the top third of the screen (for example y ≤ 640 on a 1920 px screen) uses
		// the up arrow and y = -popupHeight/2; lower anchors use the down arrow and shift up by
		// the anchor height plus half the popup, less the arrow's height.
		if (location[1] <= ScreenUtils.getScreenHeight() / 3) {
			y = -popupHeight / 2;
			jiantouUp.setVisibility(View.VISIBLE);
			jiantouDown.setVisibility(View.GONE);
		} else {
			y = -(menuView.getHeight() + popupHeight / 2) + ScreenUtils.getMeasuredHeightOf(jiantouUp);
			jiantouUp.setVisibility(View.GONE);
			jiantouDown.setVisibility(View.VISIBLE);
		}
		// Delete and its divider show only when hasTask() is true and the current uid equals the
		// comment's getIToUid().
		if (UserInfoManager.getInstance().hasTask()) {
			if (TextUtils.equals(
					UserInfoManager.getInstance().getUserInfo().getUid(),
					iComment.getIToUid())) {
				if (deteTextView != null) {
					deteTextView.setVisibility(View.VISIBLE);
					line_delete_textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (deteTextView != null) {
					deteTextView.setVisibility(View.GONE);
					line_delete_textView.setVisibility(View.GONE);
				}
			}
		} else {
			if (deteTextView != null) {
				deteTextView.setVisibility(View.GONE);
				line_delete_textView.setVisibility(View.GONE);
				
			}
		}

		try {
			// Assumes the view's Context is an Activity and skips showing while it is finishing;
			// any exception here, including a failed cast, is printed and swallowed.
			if (!((Activity)menuView.getContext()).isFinishing()){
				popupMenu.showAsDropDownWithOffset(menuView, x, y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 复制评论内容
	 */
	public void copyComment(ICommentEntity iComment) {
		if (iComment == null) {
			return;
		}
		String content = iComment.getIContent();
		// Relies on context set by an earlier call such as showCommentMenu; the trimmed text goes
		// to the clipboard, and empty content or a null context shows the failure toast.
		if (!TextUtils.isEmpty(content) && context != null) {
			ClipboardManager clipboard = ((ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE));
			clipboard.setText(content.trim());
			ToastUtils2.showText(
					AppApplication.getInstance().getString(R.string.common_copy_complete));
		} else {
			ToastUtils2.showText(
					AppApplication.getInstance().getString(R.string.common_copy_fail));
		}

	}
	/**
	 * 是否已经被点赞了
	 *
	 * @param isComment true 查询点赞记录，false 查询取消点赞记录
	 */
	public boolean isLauded(String id, boolean isComment) {
		// Ids are parsed with a default of 0; isComment true looks for the positive entry and
		// false for the negated one, so with [42, -7], ("42", true) and ("7", false) both return
		// true.
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		if(laudIds == null){
			laudIds = loadLaudFromFile();
		}
		if (laudIds !=null && laudIds.isEmpty()) {
			return false;
		}
		// 点赞
		if(laudIds != null
				&& isComment&& laudIds.contains(NumberUtils.parseLong(id, 0L))){
			return true;
		}
		// 取消点赞，取负数
		if(laudIds != null && !isComment && laudIds.contains(-NumberUtils.parseLong(id, 0L))){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否已经被拉黑了
	 *
	 * @param toUid
	 */
	public boolean isInBlacklist(String toUid) {
		if (TextUtils.isEmpty(toUid)) {
			return false;
		}
		// loadBlacklist fills the list in its callback, so this call only sees what the list holds
		// when it returns.
		if (blacklistUids == null) {
			loadBlacklist();
		}
		if (blacklistUids == null || blacklistUids.isEmpty()) {
			return false;
		}
		if (blacklistUids != null && blacklistUids.contains(toUid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 点赞，成功后显示"+1"提示
	 */
	public void praise(@NonNull final ViewGroup laudView, LaudCallback laudListener) {
		// A null tag, or a praise already in flight, makes the tap do nothing.
		if (laudView.getTag() == null || praiseInProgress) {
			return;
		}
		// The tag's text is read as a Boolean; the Boolean.TRUE set after a success reads as true
		// and shows the "already liked" toast.
		if (Boolean.valueOf(laudView.getTag().toString())) {
			ToastUtils2.showText(laudView.getContext().getResources()
					.getString(R.string.common_already_zan_normal));
			return;
		}
		if (!(laudView.getTag() instanceof ILaud)) {
			return;
		}
		final ILaud laud = (ILaud) laudView.getTag();
		if (laudListener != null) {
			laudListener.onLaudStart(laud);
		}
		EncodedParams parms = new EncodedParams();
		// Sends uid "0" when hasTask() is false.
		if (UserInfoManager.getInstance().hasTask()) {
			parms.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		} else {
			parms.putEncoded("uid", "0");
		}
		parms.putEncoded("type", laud.getILaudType());// 新闻 评论
		parms.putEncoded("articleId", laud.getNewsId());
		parms.putEncoded("toUid", laud.getIToUid());
		parms.putEncoded("commentId", laud.getICommentId());
		parms.putEncoded("operateType", laud.getILaudOperateType());
		parms.putEncoded("parentCmtId", laud.getIParentCmtId());
		RequestHelper.signParams(parms);
		HttpCallback<DataBean> callback = new HttpCallback<DataBean>() {
			@Override
			public void onError(VolleyError error) {
				// Restores the ILaud tag so the view can be tapped again to retry.
				if (laudView != null) {
					laudView.setTag(laud);
				}
				praiseInProgress = false;
			}
			
			@Override
			public void onStart() {
				super.onStart();
				praiseInProgress = true;
			}
			
			@Override
			public void onSuccess(DataBean data) {
				// The result is applied only when the first child is a TextView; otherwise only
				// the server message is shown, even on success.
				if (laudView != null && laudView.getChildCount() > 0 && laudView.getChildAt(0) != null && laudView.getChildAt(0) instanceof TextView) {
					if (data.noError()) {
						String numStr;
						TextView textView = (TextView) laudView.getChildAt(0);
						textView.setEnabled(false);
						// The count becomes the old count plus one, so "12" becomes "13" and an
						// unparseable count becomes "1"; it is written to both the view and the
						// entity.
						numStr = String.valueOf(NumberUtils.parseInt(laud.getILaudNum(), 0) + 1);
						textView.setText(numStr);
						laud.setILaudNum(numStr);
						if (praiseView == null || context != laudView.getContext()) {
							praiseView = new FloatTipView(laudView.getContext());
						}
						context = textView.getContext();
						praiseView.setTip("+" + 1, Color.parseColor("#e55d5d"), 12);
						praiseView.showAt(textView);
						// The Boolean tag blocks repeat likes, and recordLaud plus laudDirty let
						// the next saveLaudToFile persist this like.
						laudView.setTag(Boolean.TRUE);// 表示已点赞
						recordLaud(laud);
						if (laudListener != null) {
							laudListener.onLaudSuccess(laud);
						}
						laudDirty = true;//通知修改了
					} else {
						laudView.setTag(laud);// 失败了
						ToastUtils2.showText(data.getNnderstoodMsg());
					}
				} else {
					ToastUtils2.showText(data.getNnderstoodMsg());
				}
				praiseInProgress = false;
			}
		};
        RequestHelper.sendMappedRequest("http://api.app.example/comment/praise",
                new TypeToken<DataBean>() {}
                        .getType(), null, parms, callback);
	}
	public void toggleFollow(AttentionView attentionView,
                             ShareCallback callback) {
		// Stored before the tag check, so the error toast can use it.
		context = attentionView.getContext();
		if (attentionView.getTag() == null || !(attentionView.getTag() instanceof IAttUser)) {
			return;
		}
		Map<String, String> parms = new HashMap<>();
		if (UserInfoManager.getInstance().hasTask()) {
			parms.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		} else {
			parms.put("uid", "0");
		}
		parms.put("toUid", ((IAttUser) attentionView.getTag()).getIToUid());
		// Att type "0" or any unlisted value sends type "1"; "1" and "2" send type "2".
		switch ((((IAttUser) attentionView.getTag()).getIAttType())) {
			case "0":// 关注
				parms.put("type", "1");
				break;
			case "1":
			case "2": // 相互关注
				parms.put("type", "2");
				break;
			default:
				parms.put("type", "1");
				break;
		}
		HttpCallback<DataBean<AttentionStautsBean>> callback1 = new HttpCallback<DataBean<AttentionStautsBean>>() {
			@Override
			public void onError(VolleyError error) {
				if (callback != null) {
					callback.handleFail(null);
				}
				if (context != null) {
					ToastUtils2.showText(context.getResources().getString(
							R.string.neterror));
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				if (callback != null) {
					callback.handleStart(null);
				}
			}
			
			@Override
			public void onSuccess(DataBean<AttentionStautsBean> data) {
				// An error code or missing data counts as failure: the callback's handleFail runs
				// and the tag is not changed.
				if (!data.noError() || data.getData() == null) {
					if (callback != null) {
						callback.handleFail(null);
					}
					ToastUtils2.showText(data.getNnderstoodMsg());
					return;
				}
				((IAttUser) attentionView.getTag()).setIAttType(data.getData().getStatus());
				// The tag's att type has just been replaced by the server's status, and the
				// callback gets a one-element list holding that status.
				if (callback != null) {
					ArrayList<Object> params = new ArrayList<>();
					params.add(data.getData().getStatus());
					callback.handleSuccess(params);
				}
			}
			
		};
		
		RequestHelper.sendMappedRequest("http://api.app.example/my/follow",
                new TypeToken<DataBean<AttentionStautsBean>>() {
            }.getType(), "", parms, callback1);
	}
	
}
