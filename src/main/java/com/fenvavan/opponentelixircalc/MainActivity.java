/*
 * Shows a list of setting rows that switch TouchService on or off, share the app and open its
 * store page, and also loads a banner ad. Toggling the switch row goes through
 * setTouchServiceEnabled, which stores the choice in preferences and starts or stops the service.
 * From Android M on, switching it on first needs draw-over-other-apps permission, asked for
 * through a dialog and the system settings screen; the answer comes back through onActivityResult.
 * The adapter puts a null header row at position 0, so the switch row sits at index 1, which
 * setTouchChecked relies on.
 */
package com.fenvavan.opponentelixircalc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvavan.opponentelixircalc.elixir.AndroidUtils;
import com.fenvavan.opponentelixircalc.elixir.PrefsHelper;
import com.fenvavan.opponentelixircalc.settings.SettingEntry;
import com.fenvavan.opponentelixircalc.widgets.SettingItemView;

import java.util.ArrayList;
import java.util.List;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public class MainActivity extends BaseActivity
{
	private RecyclerView recyclerView;
	private SettingsAdapter adapter;
	private Toolbar toolbar;
	/**
	 * Created on the first toggle and then reused, so startService and stopService get the same
	 * intent.
	 */
	private Intent serviceIntent;

	//--------------------------------------------
	//  Touch service.
	//--------------------------------------------

	public void setTouchServiceEnabled(boolean enable, boolean swConfirm)
	{
		// Read before anything changes, so the branches below only start a service that is not
		// running and only stop one that is.
		boolean running = AndroidUtils.isServiceRunning(TouchService.class, this);

		if (null == serviceIntent)
		{
			serviceIntent = new Intent(this, TouchService.class);
		}

		// Written as 1 or 0 on every call, even when the service state itself does not change.
		PrefsHelper.putInt(getApplicationContext(), "SETTING_TOUCH_ENABLE", enable ? 1 : 0);

		// The switch row is reset to unchecked first, and only the start branch below sets it back
		// to checked.
		setTouchChecked(false);


		if (enable)
		{
			if (!running)
			{
				Log.d("appdebug", "start sv");
				startService(serviceIntent);
				setTouchChecked(true);

				// Only onActivityResult passes swConfirm as true; in that case onServiceStarted
				// runs 100 ms after the start request.
				if (swConfirm)
				{
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							onServiceStarted();
						}
					}, 100);
				}
			}
		}
		else
		{
			if (running)
			{
				Log.d("appdebug", "stop sv");
				stopService(serviceIntent);
			}
		}
	}

	public void setTouchChecked(boolean checked)
	{
		// Index 1 is the switch row because the adapter put a null header at index 0; only that
		// row is rebound.
		adapter.items.get(1).checked = checked;
		adapter.notifyItemChanged(1);
	}

	public void onServiceStarted()
	{
	}

	//--------------------------------------------
	//  Overlay permission.
	//--------------------------------------------

	public void showOverlayPermissionDialog()
	{
		// The positive button opens the system overlay permission screen; the negative button
		// clears the switch, so it does not stay on without permission.
		new AlertDialog.Builder(this).setMessage(R.string.request_permission_draw).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				requestOverlayPermission();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(MainActivity.this, "Please grant permission to enable OnScreen Dictionary", Toast.LENGTH_LONG).show();
				setTouchChecked(false);
			}
		}).show();
	}

	public void requestOverlayPermission()
	{
		// The package: URI opens the permission page for this app; the result returns to
		// onActivityResult with overlayRequestCode.
		startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), overlayRequestCode);
	}

	//--------------------------------------------
	//  Activity life.
	//--------------------------------------------

	private final int overlayRequestCode = 1234;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the overlay permission request are handled; other request codes are
		// ignored.
		if (requestCode == overlayRequestCode)
		{
			// canDrawOverlays exists only from API 23 (M), so older versions return here.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
			if (!Settings.canDrawOverlays(this))
			{
				Toast.makeText(this, getString(R.string.grant_draw_over), Toast.LENGTH_LONG).show();
				setTouchChecked(false);
			}
			else
			{
				// With permission granted, the service is enabled with swConfirm true, which also
				// schedules onServiceStarted.
				setTouchServiceEnabled(true, true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
		SmoothAppBarLayout smoothAppBarLayout = (SmoothAppBarLayout) findViewById(R.id.smooth_app_bar_layout);

		// Shows the app name only while the bar is fully collapsed and blanks it otherwise.
		smoothAppBarLayout
		.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
									{
										boolean titleShown = false;
										// -1 means not measured; the total range is read again on
										// each callback while it is still zero or less.
										int scrollRange = -1;

										@Override
										public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
										{
											Log.d("appdebug", "sc: " + offset + "-" + scrollRange);
											if (scrollRange <= 0)
											{
												scrollRange = appBarLayout.getTotalScrollRange();
											}

											// The offset is negative while collapsing, so the sum
											// is zero only at full collapse. For example, a range
											// of 300 with offset -300 gives 0 and shows the title,
											// while offset -120 gives 180 and hides it.
											if (scrollRange + offset == 0)
											{
												collapsingToolbar.setTitle(getString(R.string.app_name));
												titleShown = true;
											}
											else if (titleShown)
											{
												// Because of titleShown, the title is blanked once
												// per expand, not on every offset change.
												collapsingToolbar.setTitle(" ");
												titleShown = false;
											}
										}
									});

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view_target);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// Entries are added in display order; the adapter later inserts its header at index 0,
		// which moves them to positions 1 to 3.
		List<SettingEntry> items = new ArrayList<SettingEntry>();

		SettingEntry item;

		item = new SettingEntry();
		item.title = getString(R.string.enable_calc);
		item.iconId = R.drawable.ic_touch_app_black_24dp;
		item.showSwitch = true;
		// The starting switch state comes from whether the service is running now, not from the
		// stored preference.
		item.checked = AndroidUtils.isServiceRunning(TouchService.class, this);
		item.clickListener = new SettingItemView.OnSettingClickListener()
		{
			@Override
			public void onSettingClick(boolean checked)
			{
				Log.d("appdebug", "zzzzzzz " + checked);
				// From Android M on, switching on without overlay permission shows the dialog and
				// does not start the service yet. Switching off, or any toggle on older versions,
				// goes straight to setTouchServiceEnabled.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (checked)
					{
						if (!Settings.canDrawOverlays(MainActivity.this))
						{
							showOverlayPermissionDialog();
						}
						else
						{
							setTouchServiceEnabled(checked, false);
						}
					}
					else
					{
						setTouchServiceEnabled(checked, false);
					}
				}
				else
				{
					setTouchServiceEnabled(checked, false);
				}
			}
		};

		items.add(item);

		item = new SettingEntry();
		item.title = getString(R.string.share_app);
		item.iconId = R.drawable.ic_share_black_24dp;
		item.clickListener = new SettingItemView.OnSettingClickListener()
		{
			@Override
			public void onSettingClick(boolean checked)
			{
				try
				{
					// A plain-text send intent, offered through a chooser so the user picks the
					// target app.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Clash Royale Opponent Elixir");
					String sAux = "\nCalculate Your Clash Royale Opponent's Elixir\n\n";
					sAux = sAux + "https://play.google.com/store/apps/details?id=com.fenvavan.opponentelixircalc \n\n";
					intent.putExtra(Intent.EXTRA_TEXT, sAux);
					startActivity(Intent.createChooser(intent, "Choose one"));
				}
				catch (Exception e)
				{

				}
			}
		};

		items.add(item);

		item = new SettingEntry();
		item.title = getString(R.string.rate_us);
		item.iconId = R.drawable.ic_star_black_24dp;
		item.clickListener = new SettingItemView.OnSettingClickListener()
		{
			@Override
			public void onSettingClick(boolean checked)
			{
				// Opens the store details page for this package through the market: URI scheme.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvavan.opponentelixircalc")));
			}
		};

		items.add(item);

		// The adapter keeps this same list and inserts its header entry into it.
		adapter = new SettingsAdapter(items);
		recyclerView.setAdapter(adapter);

		// Banner
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Header rows are not SettingItemView, so settingItemView stays null for them; bindSettingItem
	 * returns at the null entry before using it.
	 */
	public class SettingViewHolder extends RecyclerView.ViewHolder
	{
		public SettingItemView settingItemView;

		public SettingViewHolder(View view)
		{
			super(view);

			if (view instanceof SettingItemView)
			{
				settingItemView = (SettingItemView) view;
			}
		}
	}

	//--------------------------------------------
	//  Settings Adapter.
	//--------------------------------------------

	private class SettingsAdapter extends RecyclerView.Adapter
	{
		/**
		 * Position 0 holds null for the header and the later positions hold SettingEntry rows;
		 * setTouchChecked reaches into this list by index.
		 */
		public List<SettingEntry> items;

		public SettingsAdapter(List<SettingEntry> items)
		{
			this.items = items;
			// position 0 is the header spacing row
			this.items.add(0, null);
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		@Override
		public int getItemViewType(int pos)
		{
			// Type 0 is the header spacing row and type 1 a setting row; inflateViewHolder chooses
			// the layout from this value.
			return pos==0 ? 0:1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
		{
			return inflateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos)
		{
			// inflateViewHolder returns a SettingViewHolder for both view types, so this cast
			// holds at every position.
			SettingViewHolder settingView = (SettingViewHolder) holder;
			bindSettingItem(settingView, pos);
		}

		public void bindSettingItem(SettingViewHolder holder, int pos)
		{
			final SettingEntry entry = items.get(pos);

			// The header entry is null, so nothing is bound at position 0.
			if (entry == null) return;

			holder.settingItemView.setShowSwitch(entry.showSwitch);
			holder.settingItemView.setChecked(entry.checked);
			holder.settingItemView.setIcon(entry.iconId);
			holder.settingItemView.setTitle(entry.title);
			holder.settingItemView.setValue(entry.summary);

			// An explicit listener comes first. Otherwise a non-null targetClass gets a listener
			// that opens that activity. With neither, the listener already on the view is left
			// unchanged.
			if (entry.clickListener != null)
			{
				holder.settingItemView.setOnSettingClickListener(entry.clickListener);
			}
			else if (entry.targetClass != null)
			{
				holder.settingItemView.setOnSettingClickListener(new SettingItemView.OnSettingClickListener()
				{
					@Override
					public void onSettingClick(boolean checked)
					{
						Intent intent = new Intent(MainActivity.this, entry.targetClass);
						startActivity(intent);
					}
				});
			}
		}

		public SettingViewHolder inflateViewHolder(ViewGroup parent, int viewType)
		{
			View settingItem = viewType == 1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_view_holder, parent, false):
												LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_spacing, parent, false);
			return new SettingViewHolder(settingItem);
		}

	}
}
