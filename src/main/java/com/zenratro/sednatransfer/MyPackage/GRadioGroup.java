/*
 * Makes radio buttons act as one exclusive group even when they sit in different parents: every
 * registered button shares one click listener that unchecks all of them and then checks the
 * clicked one.
 */
package com.zenratro.sednatransfer.MyPackage;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class GRadioGroup 
{
	public List< RadioButton > radios = new ArrayList< RadioButton >();

	View.OnClickListener onClick = new View.OnClickListener() 
	{
		@Override
		public void onClick( View v ) 
		{
			for( RadioButton radio : radios) 
			{
				ViewParent vp = radio.getParent();
				// A RadioGroup parent is cleared as a whole, which also unchecks other buttons
				// inside it; the exact-class test sends subclasses of RadioGroup or RadioButton
				// down the other path.
				if( vp.getClass().equals( RadioGroup.class ) ) {
					( ( RadioGroup ) vp ).clearCheck();    
				}else{
					radio.setChecked( false );
				}			
			}
			if(	v.getClass().equals( RadioButton.class ) )
				( ( RadioButton ) v ).setChecked( true );
		}
	};
	
	public GRadioGroup( View v, int ... resIds ) 
	{
		for( int resId : resIds ) 
		{
			RadioButton r = ( RadioButton ) v.findViewById( resId );
			if( r != null ) 
			{
				radios.add( r );      
				r.setOnClickListener( onClick );
			}
		}    
	}
	
	public GRadioGroup( RadioButton ... radioButtons ) 
	{
		for( RadioButton r : radioButtons ) 
		{
			radios.add( r );      
			r.setOnClickListener( onClick );
		}    
	}
}
