package com.renmenex.loyaltyCards.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.loyaltyCards.model.Brand;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;

/*
 * Adapteur qui fait le lien entre la liste d'articles au niveau des données et les objets graphiques correspondants dans la page
 * On y définit la manière dont chaque objet va être affiché
 */
final class Create1Adapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Brand picker activity whose brands list backs this adapter.
	 */
	final Create1 create1;
	
	Create1Adapter(Create1 create1)
	{
		super();
		this.create1 = create1;
	}

	/** Methods for data **/
	@Override
	public final int getCount()
	{
		return create1.brands.size();
	}
	
	private Brand getBrand(int position)
	{
		return create1.brands.get(position);
	}

	@Override
	public final Object getItem(int position)
	{
		return getBrand(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Object instanciations
		View view = convertView;
		Create1ViewHolder holder;
		Brand brand = getBrand(position);
		
		// On a fresh row the holder is built with the inflated view. A recycled row reuses the
		// holder from its tag.
		if(convertView == null)
		{
			// Inflate a view in order to add it in the listview.
			holder = new Create1ViewHolder(this);
			view = create1.getLayoutInflater().inflate(R.layout.loyalty_create1_item, null);
			
			// Get views
			holder.imageView = (ImageView)view.findViewById(R.id.imageView);
			holder.title = (TextView)view.findViewById(R.id.textView);
		}
		else
			holder = (Create1ViewHolder)convertView.getTag();
		// onClick reads this tag to find the selected brand.
		view.setTag(holder);
		
		// Create a selection replication of the ViewHolder to keep track of the user's selection
		holder.brand = brand;

		// Picture
		ImageLoader.loadLoyaltyImage(brand, holder.imageView, create1.getBaseContext());

		// Values
		holder.title.setText(brand.name);

		// Listener
		view.setOnClickListener(this);

		return view;
	}

	/*
	 * Click listener
	 */
	@Override
	public final void onClick(View view)
	{
		// A tap hands the row's current brand back to the activity.
		create1.openCreate2(((Create1ViewHolder)view.getTag()).brand);
	}
}
