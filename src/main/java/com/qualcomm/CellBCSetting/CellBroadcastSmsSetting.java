/*
 * Shows and edits the cell broadcast channel subscriptions of one SIM slot, chosen by the
 * "slot_num" intent extra. Channels live in a per-slot SQLite table of name, number and state, and
 * a global on/off flag lives in a per-slot shared preferences file; onResume loads both into the
 * views. Each add, edit, toggle or delete first asks the radio to change the subscription through
 * enableCellBroadcast, then writes the state that resulted to the table, and either patches the
 * in-memory item or rebuilds the whole adapter with chnListPopulate. The global switch re-sends
 * enable or disable for every channel stored as on but leaves their stored states untouched, so
 * switching it back on restores the same set.
 */
package com.qualcomm.CellBCSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.telephony.MSimSmsManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.SmsCbMessage;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the global row and the add-channel text, plus row taps and the row context
 * menu; onCreate must run first because it sets the database, preferences and view fields that
 * every handler uses.
 */
public class CellBroadcastSmsSetting extends Activity implements
View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView chnlist;
    private CBCListAdapter chnListAdapter;
    private SQLiteDatabase db;
    /**
     * Indexed by slotNum, so slotNum has to be 0 or 1; both tables sit in the same database file.
     */
    static final String[] TB_NAME ={"chn_list_slot1","chn_list_slot2"};
    private  int slotNum;
    /**
     * Also indexed by slotNum, giving each slot its own global on/off flag.
     */
    static final String[] PREFERENCE_FILE_NAME ={"CbPreference1","CbPreference2"};
    private ChannelListDbHelper helper;

    private RelativeLayout layoutGlobalSetting;
    private TextView textCellReceive;
    private CheckBox chkGlobalSetting;
    private TextView textglobalSettingState;
    private TextView textAddChn;
    private SharedPreferences sp;
    private SharedPreferences.Editor spe;
    /**
     * Boxed and null until globalSettingPopulate fills it during onResume; onClick and every
     * rendered row unbox it.
     */
    private Boolean bcbGlobalEnableState;
    /**
     * Set when the edit dialog opens and read later by its save callback, which runs after the
     * menu call has returned.
     */
    private int SelectedPositionforCtxMenu;
    private SmsManager sm;
    private MSimSmsManager multiSM;
    /**
     * Decided once in onCreate from the slot's phone type; chooses the 3GPP2 path in
     * enableCellBroadcast.
     */
    private boolean bIsCDMA = false;
    /**
     * Also decided once in onCreate; without a card the whole screen is shown disabled.
     */
    private boolean bCardValid = false;

    @Override
    public void onClick(View v) {
        // Only the global row and the add-channel text register this listener, so any other view
        // here means "add channel".
        if (layoutGlobalSetting == v) {
            bcbGlobalEnableState = !bcbGlobalEnableState;

            chkGlobalSetting.setChecked(bcbGlobalEnableState);

            textglobalSettingState.setText(bcbGlobalEnableState ? getString(R.string.on) : getString(R.string.off));

            // background enable/disable all subscription
            int List_item_cnt = chnListAdapter.getCount();
            // Only channels stored as on are re-sent to the radio; the results are ignored and no
            // row state is written, so the table keeps each channel's own choice across global off
            // and on.
            if (List_item_cnt > 0) {
                for (int inc = 0; inc < List_item_cnt; inc++) {
                    CBCItem item = chnListAdapter.getItem(inc);
                    if (item.GetState() == true) {
                        if (bcbGlobalEnableState == true) {
                            enableCellBroadcast(item.getNum(), true);
                        } else {
                            enableCellBroadcast(item.getNum(), false);
                        }
                    }
                }
            }

            // Stored so that globalSettingPopulate restores the same switch state on the next
            // resume.
            spe.putBoolean("cbc_enable", bcbGlobalEnableState);
            spe.commit();

            // The card check is absent here because the global row is disabled and unclickable
            // without a card, so this branch only runs when a card is present.
            chnlist.setEnabled(bcbGlobalEnableState);
            textAddChn.setEnabled(bcbGlobalEnableState);
            // Redraws the rows so getView applies the new enabled look.
            chnListAdapter.notifyDataSetChanged();
        } else {
            // Builds the add-channel dialog; the fields are read only when Save is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(getString(R.string.chn_info));
            final TableLayout Chn_Edit_dlg = (TableLayout) getLayoutInflater().inflate(R.layout.chn_edit, null);
            builder.setView(Chn_Edit_dlg);
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditText Chn_Name = (EditText) Chn_Edit_dlg.findViewById(R.id.inputChnName);
                    String chn_name = Chn_Name.getText().toString();
                    EditText Chn_Num = (EditText) Chn_Edit_dlg.findViewById(R.id.inputChnNum);
                    String chn_num_str = Chn_Num.getText().toString();
                    // Both name and number must be non-empty; otherwise the empty-field warning is
                    // shown and nothing is saved.
                    if ((chn_name.equals("") != true) && (chn_num_str.equals("") != true)) {
                        // A number too large for an int is refused with the same warning as an
                        // empty field.
                        int chn_num;
                        try {
                            chn_num = Integer.parseInt(chn_num_str);
                        } catch (NumberFormatException e) {
                            Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.empty_warning), Toast.LENGTH_LONG);
                            tst.show();
                            return;
                        }
                        int List_item_cnt = chnListAdapter.getCount();
                        if (List_item_cnt > 0) {
                            for (int inc = 0; inc < List_item_cnt; inc++) {
                                CBCItem item = chnListAdapter.getItem(inc);
                                // A new channel is refused if either its name or its number
                                // matches any existing row, before the radio is touched; e.g.
                                // adding "Alerts" on 1000 fails when the seeded 1000 row exists.
                                if ((item.getName().equals(chn_name) == true) || (item.getNum() == chn_num)) {
                                    Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.duplicate_warning), Toast.LENGTH_LONG);
                                    tst.show();
                                    return;
                                }
                            }
                        }
                        CheckBox Chn_State = (CheckBox) Chn_Edit_dlg.findViewById(R.id.inputChnState);
                        Boolean chn_state = Chn_State.isChecked();
                        // The requested state; if enabling on the radio fails it drops to 0, so
                        // the row is still saved, but as off.
                        int State = (chn_state == true) ? 1 : 0;

                        if (chn_state == true) {
                            boolean Ret = enableCellBroadcast(chn_num, true);
                            if (Ret == false) {
                                State = 0;
                                Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.enable_cbc_failed), Toast.LENGTH_LONG);
                                tst.show();
                            }
                        }

                        // The name is bound as a parameter, while the number and state are ints
                        // placed directly into the SQL text.
                        db.execSQL("INSERT INTO " + TB_NAME[slotNum] + "(name,num,state) VALUES (?," + chn_num + "," + State + ")", new Object[] {chn_name});
                        // Rebuilds the list from the table so the new row appears with the _id
                        // that SQLite assigned.
                        chnListPopulate();
                    } else {
                        Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.empty_warning), Toast.LENGTH_LONG);
                        tst.show();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    /**
     * Tapping a row flips that one channel on the radio and only stores the new state when the
     * radio call succeeds.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.e("CellBroadcastSmsSetting", "Click Pos " + position + " Row " + id);
        CBCItem item = chnListAdapter.getItem(position);
        // CurrState is the target state, the opposite of what is stored now.
        Boolean CurrState = !item.GetState();
        int State = (CurrState == true) ? 1 : 0;
        boolean Ret;
        if (CurrState == true) {
            Ret = enableCellBroadcast(item.getNum(), true);
            if (Ret == false) {
                // On failure State is reset to the old value, but it is not written, because the
                // update below only runs when Ret is true.
                State = 0;
                Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.enable_cbc_failed), Toast.LENGTH_LONG);
                tst.show();
            }
        } else {
            Ret = enableCellBroadcast(item.getNum(), false);
            if (Ret == false) {
                State = 1;
                Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.disable_cbc_failed), Toast.LENGTH_LONG);
                tst.show();
            }

        }
        // On success the in-memory item and the table row are both changed, and the adapter is
        // redrawn without a reload, so positions stay valid.
        if (Ret == true) {
            item.SetState(CurrState);
            db.execSQL("Update " + TB_NAME[slotNum] + " Set state=" + State + " Where _id=" + item.GetID());
            chnListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Defaults to slot 0; the value picks the table, the preference file and the slot for
        // multi-SIM calls.
        slotNum = getIntent().getIntExtra("slot_num", 0);
        setTitle(getString(R.string.cbc_title));
        // Phone type is read per slot, so two slots can take different radio paths.
        bIsCDMA = (MSimTelephonyManager.getDefault().getCurrentPhoneType(slotNum) == TelephonyManager.PHONE_TYPE_CDMA);

        sm = SmsManager.getDefault();
        multiSM = MSimSmsManager.getDefault();
        setContentView(R.layout.list_layout);

        layoutGlobalSetting = (RelativeLayout) findViewById(R.id.layoutGlobalSetting);
        textglobalSettingState = (TextView) findViewById(R.id.textCBCSettingState);
        chkGlobalSetting = (CheckBox) findViewById(R.id.CBCSettingcheckChnState);
        // The checkbox only shows state; clicks on the surrounding row do the toggling.
        chkGlobalSetting.setClickable(false);
        textCellReceive = (TextView) findViewById(R.id.textCBCTitile);
        layoutGlobalSetting.setOnClickListener(this);
        textAddChn = (TextView) findViewById(R.id.textAddChn);
        textAddChn.setOnClickListener(this);
        sp = getSharedPreferences(PREFERENCE_FILE_NAME[slotNum], Context.MODE_PRIVATE);
        spe = sp.edit();
        chnlist = (ListView) findViewById(R.id.listViewChannel);
        // The activity itself supplies the context menu through onCreateContextMenu.
        chnlist.setOnCreateContextMenuListener(this);
        chnlist.setOnItemClickListener(this);
        // One database file at version 1 holds the tables for both slots; ChannelListDbHelper
        // creates and seeds them on first open.
        helper = new ChannelListDbHelper(this,"chn_list.db",null,1);
        db = helper.getWritableDatabase();

        // Read only at creation, so inserting or removing a card while the screen is open does not
        // change the enabled state.
        bCardValid = MSimTelephonyManager.getDefault().hasIccCard(slotNum);
    }

    /**
     * Subscribes to or unsubscribes from a single channel by passing mID as both ends of the
     * range, e.g. 1000 gives 1000 to 1000, and returns the radio call's result.
     */
    private boolean enableCellBroadcast(int mID, boolean enable)
    {
        boolean bRet = false;
        boolean isSingleSim = !TelephonyManager.getDefault().isMultiSimEnabled();
        // CDMA always uses the default SmsManager with the 3GPP2 format, whatever the multi-SIM
        // setting.
        if (bIsCDMA)
            {
                if(enable)
                    {
                        bRet = sm.enableCellBroadcastRange(mID, mID, SmsCbMessage.MESSAGE_FORMAT_3GPP2);
                        Log.e("CellBroadcastSmsSetting", "Enable CBC in CDMA Mode in channel "+mID+" Ret is "+bRet);
                    }
                else
                    {
                        bRet = sm.disableCellBroadcastRange(mID, mID, SmsCbMessage.MESSAGE_FORMAT_3GPP2);
                        Log.e("CellBroadcastSmsSetting", "Disable CBC in CDMA Mode in channel "+mID+" Ret is "+bRet);
                    }
            }
        else
            {
                if(enable)
                    {
                        // For GSM/UMTS a single-SIM device uses the default manager's range call,
                        // while a multi-SIM device uses MSimSmsManager with the slot number.
                        if (isSingleSim)
                        {
                            bRet = sm.enableCellBroadcastRange(mID, mID, SmsCbMessage.MESSAGE_FORMAT_3GPP);
                        }
                        else
                        {
                            bRet = multiSM.enableCellBroadcast(mID, slotNum);
                        }
                        Log.e("CellBroadcastSmsSetting", "Enable CBC in UMTS/GSM Mode in channel "+mID+" Ret is "+bRet);
                    }
                else
                    {
                        if (isSingleSim)
                        {
                            bRet = sm.disableCellBroadcastRange(mID, mID, SmsCbMessage.MESSAGE_FORMAT_3GPP);
                        }
                        else
                        {
                            bRet = multiSM.disableCellBroadcast(mID, slotNum);
                        }
                        Log.e("CellBroadcastSmsSetting", "Disable CBC in UMTS/GSM Mode in channel "+mID+" Ret is "+bRet);
                    }
            }
        return bRet;
    }

    /**
     * Reads the global flag and sets the enabled state of the header and the add text from it and
     * from card presence.
     */
    private void globalSettingPopulate()
        {
            Boolean Enable;
            // The first run writes an explicit false, so later reads find the key.
            if( sp.contains("cbc_enable") ==false)
            {
                spe.putBoolean("cbc_enable", false);
                spe.commit();
            }
            Enable = sp.getBoolean("cbc_enable",false);
            chkGlobalSetting.setChecked(Enable);
            textglobalSettingState.setText(Enable ? getString(R.string.on) : getString(R.string.off));
            bcbGlobalEnableState = Enable;
            // The list and add text need both the global flag and a card, while the header row
            // only needs a card, so the flag can be turned on.
            chnlist.setEnabled(bcbGlobalEnableState && bCardValid);
            textAddChn.setEnabled((bcbGlobalEnableState && bCardValid));
            textglobalSettingState.setEnabled(bCardValid);
            chkGlobalSetting.setEnabled(bCardValid);
            textCellReceive.setEnabled(bCardValid);
            layoutGlobalSetting.setEnabled(bCardValid);
            layoutGlobalSetting.setClickable(bCardValid);
        }
    /**
     * Reloads every row of this slot's table, in SQLite's default order, into a new adapter,
     * replacing the old one, so positions used by later clicks refer to this fresh list.
     */
    private void chnListPopulate() {
        ArrayList<CBCItem> data = new ArrayList<CBCItem>();
        CharSequence name;
        int num;
        Boolean Enable;
        int ID;
        Cursor c = db.query(TB_NAME[slotNum], null, null, null, null, null, null);
        int nameIndex = c.getColumnIndexOrThrow("name");
        int numIndex = c.getColumnIndexOrThrow("num");
        int stateIndex = c.getColumnIndexOrThrow("state");
        int IdIndex = c.getColumnIndexOrThrow("_id");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            name = c.getString(nameIndex);
            num = c.getInt(numIndex);
            // Any stored state above 0 counts as enabled.
            Enable = (c.getInt(stateIndex) > 0);
            ID = c.getInt(IdIndex);

            CBCItem item = new CBCItem(name, num, Enable,ID);
            data.add(item);
            c.moveToNext();
        }
        c.close();
        chnListAdapter = new CBCListAdapter(this, data);
        chnlist.setAdapter(chnListAdapter);
        // Sizes the list to fit all rows; the row views it renders read bcbGlobalEnableState.
        setChnlistHeight();
    }
    
    /* Creates the menu items */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	// Both entries use group 0; their ids are matched in onContextItemSelected.
    	menu.add(0, EDIT_CMAS_ID, 0, getResources().getString(R.string.menu_edit));
    	menu.add(0, DELETE_CMAS_ID, 0, getResources().getString(R.string.menu_delete));        
        menu.setHeaderTitle(getResources().getString(R.string.context_menu_header_title)); 
     	Log.e("CellBroadcastSmsSetting", "Create Context Menu");    
    }
    /**
     * Menu ids 0x100 for edit and 0x101 for delete.
     */
    static final private int EDIT_CMAS_ID = 0x100;
    static final private int DELETE_CMAS_ID = EDIT_CMAS_ID + 1;
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {      
        
     	// info.position indexes the adapter built by the most recent chnListPopulate.
     	AdapterView.AdapterContextMenuInfo info;              
     	info = (AdapterView.AdapterContextMenuInfo) 
     			 item.getMenuInfo();        
     	Log.e("CellBroadcastSmsSetting", "Context Menu id " + info.position);        
     	switch (item.getItemId()) {           
     		case EDIT_CMAS_ID: {
     			// Kept in a field so the Save callback can find the row being edited.
     			SelectedPositionforCtxMenu = info.position;
     			CBCItem listitem = chnListAdapter.getItem(info.position); 
                         AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setIcon(R.drawable.icon);
	            builder.setTitle(getString(R.string.chn_info));
			final TableLayout Chn_Edit_dlg = (TableLayout) getLayoutInflater().inflate(R.layout.chn_edit, null);
	            // The dialog is prefilled with the row's current name, number and state.
	            EditText Chn_Name = (EditText) Chn_Edit_dlg.findViewById(R.id.inputChnName);
	            Chn_Name.setText(listitem.getName());
		     EditText Chn_Num = (EditText) Chn_Edit_dlg.findViewById(R.id.inputChnNum);
	     	 Chn_Num.setText(""+listitem.getNum());
	     	 CheckBox Chn_State = (CheckBox) Chn_Edit_dlg.findViewById(R.id.inputChnState);
	     	 Chn_State.setChecked(listitem.GetState());

	     	 builder.setView(Chn_Edit_dlg);
	        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
	     	  @Override
	     	  public void onClick(DialogInterface dialog, int which) 
	     	   	{		         
	     	   	 EditText Chn_Name = (EditText) Chn_Edit_dlg.findViewById(R.id.inputChnName);
	     	   	  String chn_name = Chn_Name.getText().toString();			    
			    EditText Chn_Num = (EditText) Chn_Edit_dlg.findViewById(R.id.inputChnNum);
	     	     String chn_num_str = Chn_Num.getText().toString();

			    // The same empty and number checks as the add dialog apply.
			    if((chn_name.equals("")!= true) && 
			    	(chn_num_str.equals("")!= true))
	     	   	   {					    
	     	        int chn_num;
	     	        try {
	     	            chn_num = Integer.parseInt(chn_num_str);
	     	        } catch (NumberFormatException e) {
	     	            Toast tst = Toast.makeText(CellBroadcastSmsSetting.this,getString(R.string.empty_warning), Toast.LENGTH_LONG);
	     	            tst.show();
	     	            return;
	     	        }
	     			int List_item_cnt = chnListAdapter.getCount();
	     			if(List_item_cnt>0)
	     	        	{		 
	     	            for (int inc=0;inc<List_item_cnt;inc++)				            
	     	               {
	     	                  // The edited row itself is skipped, so keeping its own name or
	     	                  // number is not reported as a duplicate.
	     	                  if(inc != SelectedPositionforCtxMenu)
	     	                  {
	     	              	      CBCItem item = chnListAdapter.getItem(inc);
	     	                	  if((item.getName().equals(chn_name)== true) || (item.getNum()==chn_num))
		                    	   { 
		     		      	       Toast tst = Toast.makeText(CellBroadcastSmsSetting.this,getString(R.string.duplicate_warning), Toast.LENGTH_LONG);
			     		           tst.show();			
			     		           return;
		                    	   }
	     	                  }
	     	               }
	     	        	}	     			
	     	    	   CheckBox Chn_State= (CheckBox) Chn_Edit_dlg.findViewById(R.id.inputChnState);	       
	     	    	   Boolean chn_state = Chn_State.isChecked();	           	    	   	    	   	     		   
	     	    	   int State = (chn_state == true) ?1:0;
	     	    	   
	     	    	   // Same number: the radio is only called when the checkbox differs from the
	     	    	   // stored state, and a failed change keeps the old state in State.
	     	    	   if(chn_num == chnListAdapter.getItem(SelectedPositionforCtxMenu).getNum())
	     	              {	     				
	     		            if(chn_state != chnListAdapter.getItem(SelectedPositionforCtxMenu).GetState())
	     		               {
	     		                if(chn_state==true)
	     		                   {
	     		                	   boolean Ret = enableCellBroadcast(chn_num, true);
	                            if (Ret == false) {
	                                State = 0;
	                                Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.enable_cbc_failed), Toast.LENGTH_LONG);
	                                tst.show();
	                            }
	     		                   }else{
	     		                	   boolean Ret =enableCellBroadcast(chn_num, false);
	                            if (Ret == false) {
	                                State = 1;
	                                Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.disable_cbc_failed), Toast.LENGTH_LONG);
	                                tst.show();
	                            }
	     		                   }
		                   }
	     	    	     }else
	     	    	      {
	     	    	    	  if(chnListAdapter.getItem(SelectedPositionforCtxMenu).GetState()==true)
	     	    	    	  {
	     					enableCellBroadcast(chnListAdapter.getItem(SelectedPositionforCtxMenu).getNum(), false);
	     	    	    	  }
	     	    	    	  if(chn_state==true)
	     	    	    	  {
	     	    	    		  boolean Ret = enableCellBroadcast(chn_num, true);
	                        if (Ret == false) {
	                            State = 0;
	                            Toast tst = Toast.makeText(CellBroadcastSmsSetting.this, getString(R.string.enable_cbc_failed), Toast.LENGTH_LONG);
	                            tst.show();
	                        }
	     	    	    	  }
	     	    	      }
	     	         // The row is updated by its _id, and the name is bound as a parameter.
	     	         db.execSQL("Update " + TB_NAME[slotNum] + " Set name=? ,num="+ chn_num +",state="+State+" Where _id="+ chnListAdapter.getItem(SelectedPositionforCtxMenu).GetID(), new Object[] {chn_name});
	     	         // A full reload follows, since name and number may both have changed.
	     	         chnListPopulate();
	     	   	   }
	     	   	else
	     	   	   { 		 
	     	           Toast tst = Toast.makeText(CellBroadcastSmsSetting.this,getString(R.string.empty_warning), Toast.LENGTH_LONG);
	     	           tst.show();			
	     	   	   }      	
	     	   	}
	     	    });

	     	  builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	     	   @Override
	     	   public void onClick(DialogInterface dialog, int which) 
	     	    { }
	     	   }); 
	     	  builder.create().show(); 
	     	   break;
     		}
     	   
     		case DELETE_CMAS_ID: {
     			// A channel that is on is unsubscribed first, with the result ignored, and the row
     			// is deleted either way.
     			CBCItem listitem = chnListAdapter.getItem(info.position);
	     	    if(listitem.GetState()==true)
	     	     {
	     			enableCellBroadcast(listitem.getNum(), false);
	     	     }
	     	    db.execSQL("Delete from " + TB_NAME[slotNum] + " Where _id="+ listitem.GetID());
	     	    chnListPopulate();     	    	 
	     	    break;     
     		}
     	}              
    	// Reports every selection as handled, whatever its id.
    	return true;

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The global flag has to be loaded first, because chnListPopulate renders rows that unbox
        // bcbGlobalEnableState.
        globalSettingPopulate();
        chnListPopulate();
     }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes the database that db points to.
        helper.close();
        super.onDestroy();
    }

	/**
	 * Passes resource id 0 to the base class because getView inflates its own row layout.
	 */
	private class CBCListAdapter extends ArrayAdapter<CBCItem> {
        private LayoutInflater mInflater;

        public CBCListAdapter(Context context, List<CBCItem> objects) {
            super(context, 0, objects);

            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout layout;

            // Rows are reused when the list passes one back; otherwise a new row is inflated.
            if (convertView == null) {
                layout = (RelativeLayout) mInflater.inflate(R.layout.list_item, parent, false);
            } else {
                layout = (RelativeLayout) convertView;
            }

            TextView textChn_Name = (TextView) layout.findViewById(R.id.textChnName);
            TextView textSummary = (TextView) layout.findViewById(R.id.textChnState);
            CheckBox chn_state = (CheckBox)layout.findViewById(R.id.checkChnState);
            // An unfocusable checkbox lets a tap on the row reach onItemClick instead of being
            // taken by the checkbox.
            chn_state.setFocusable(false);
            CBCItem item = getItem(position);
            int chnNum = item.getNum();
            // Names beginning with SAMPLE1 or SAMPLE2, the rows seeded by the helper, are shown as
            // a localized label plus the number, e.g. the sample1 text followed by "(1000)".
            if(item.GetTitle().toString().startsWith("SAMPLE1")){
                textChn_Name.setText(getResources().getString(R.string.sample1)+"("+chnNum+")");
            }else if(item.GetTitle().toString().startsWith("SAMPLE2")){
                textChn_Name.setText(getResources().getString(R.string.sample2)+"("+chnNum+")");
            }else{
                textChn_Name.setText(item.GetTitle());
            }
            textSummary.setText(item.GetSummary());
            chn_state.setChecked(item.GetState());
            chn_state.setClickable(false);
            // Row text and checkbox look enabled only when the global switch is on and a card is
            // present.
            textChn_Name.setEnabled(bcbGlobalEnableState && bCardValid);
            textSummary.setEnabled(bcbGlobalEnableState && bCardValid);
            chn_state.setEnabled(bcbGlobalEnableState && bCardValid);
            return layout;
        }
       
    }

    /**
     * In-memory copy of one table row; mID is the row's _id and is used for updates and deletes.
     */
    private class CBCItem {
        private CharSequence mChnName;
        private int mChnNum;
        private Boolean mChnEnable;
	 private int mID;
        public CBCItem(CharSequence name, int num, Boolean bEnable,int ID) {
	     mID = ID;  
            mChnName = name;
            mChnNum = num;
            mChnEnable = bEnable;
        }

        public CharSequence getName() {
            return mChnName;
        }	    
	public int getNum() {
	     return mChnNum;
	 }
	public int GetID() {  
	     return mID;
	 }	    
       public CharSequence GetTitle() {
	         // Number 0 shows the name alone; otherwise the number is appended, e.g. "News" on 50
	         // gives "News(50)".
	         return (mChnNum == 0)? mChnName : (mChnName + "("+mChnNum+")");
	 }
    public CharSequence GetSummary() {
            // Uses the outer activity's strings for the on and off labels.
            return mChnEnable ? getString(R.string.on) : getString(R.string.off);
        }        
        public Boolean GetState() {
            return mChnEnable;
        }
	/**
	 * Only changes memory; callers write the table themselves.
	 */
	public void SetState (Boolean state) {
            mChnEnable = state;
        }

	     
    }
    
    
    
   /**
    * Opens the shared database file; SQLite calls onCreate only when that file is first created.
    */
   public class ChannelListDbHelper extends SQLiteOpenHelper{
        public ChannelListDbHelper(Context ctx,String name,SQLiteDatabase.CursorFactory factory,int ver){
            super(ctx, name,factory,ver);
        }
       @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the table for each slot and seeds it with two sample channels, 1000 and
            // 1001, both off.
            for(int i=0;i<TB_NAME.length;i++) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME[i] + " (_id INTEGER PRIMARY KEY,name VARCHAR,num INTEGER,state INTEGER)");
                db.execSQL("INSERT INTO " + TB_NAME[i] + "(name,num,state) VALUES ('SAMPLE1', 1000, 0)");
                db.execSQL("INSERT INTO " + TB_NAME[i] + "(name,num,state) VALUES ('SAMPLE2', 1001, 0)");
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, 
        int newVersion) 
        {   
        }  
   }


    private void setChnlistHeight() {
        // Do a measurement pass to determine the preferred height
        if (chnlist != null && chnListAdapter != null) {
            // Renders every row and adds up their heights so the list can be sized to show all
            // rows at once.
            int height = 0;
            final int count = chnListAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A null convertView makes getView inflate a fresh row each time, so each row is
                // measured on its own.
                View item = chnListAdapter.getView(i, null, chnlist);
                // A spec of 0 is UNSPECIFIED, so each row reports its natural height.
                item.measure(0,0);
                height += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = chnlist.getLayoutParams();
            // Sums each row's unmeasured height plus one divider between each pair of rows, e.g. 3
            // rows of 48 with divider 2 give 144 + 4 = 148; an empty list gives 0. The params
            // object is changed in place and no requestLayout follows, so the new height takes
            // effect only on the next layout pass.
            params.height = height + (chnlist.getDividerHeight() * Math.max(count - 1, 0));
        }
    }

	 
}
