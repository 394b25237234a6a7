/*
 * Shows the family list in a RecyclerView built in code and lets the user drag rows up or down,
 * except the first row, which can neither move nor be displaced. The fragment and its adapter
 * share one list and reorder it in place. After any move, or after a resume that follows setting
 * ischangeItem, dataChanges points at that same list, so a caller can read the new order from it.
 */
package com.belralin.sportshoe.view.mainsportshoe.familynum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.entity.Family;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号列表，可拖动排序（第一项是账号本人，不能移动）
 */
public class RecyclerListFragment extends Fragment {
	public FamilyAdapter adapter = new FamilyAdapter();
	/** 添加了一项时为 true，列表需刷新 */
	public boolean ischangeItem;
	/** 列表变动（添加或拖动）后的新顺序，未变动时为空 */
	public List<Family> dataChanges = new ArrayList<Family>();
	private final ArrayList<Family> list;

	/**
	 * The list is kept by reference, so items the caller adds appear once ischangeItem is set and
	 * the fragment resumes.
	 */
	public RecyclerListFragment(ArrayList<Family> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RecyclerView recyclerView = new RecyclerView(getActivity());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
				ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
			@Override
			public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
				// Returning 0 drag directions makes position 0 impossible to pick up at all.
				return holder.getAdapterPosition() == 0 ? 0 : super.getDragDirs(recyclerView, holder);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from,
					RecyclerView.ViewHolder to) {
				// Called again for each position the row crosses during one drag; a false result
				// stops the row where it is.
				return adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
			}
		}).attachToRecyclerView(recyclerView);
		return recyclerView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ischangeItem) {
			ischangeItem = false;
			// dataChanges becomes the live list, not a copy, so later drags change it as well.
			dataChanges = list;
			adapter.notifyDataSetChanged();
		}
	}

	public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.Holder> {

		/**
		 * 把一项移到新位置；第一项（账号本人）不动
		 */
		public boolean onItemMove(int from, int to) {
			// Dropping onto position 0 is refused too, so a row dragged upward stops at position
			// 1.
			if (from <= 0 || to <= 0) {
				return false;
			}
			// Removing the item and then inserting it at the target index moves one item: from 3
			// to 1, [A,B,C,D] becomes [A,D,B,C].
			list.add(to, list.remove(from));
			dataChanges = list;
			// notifyItemMoved runs after the list changes, so the animation matches the data that
			// is bound next.
			notifyItemMoved(from, to);
			return true;
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_family, parent, false));
		}

		@Override
		public void onBindViewHolder(Holder holder, int position) {
			Family f = list.get(position);
			holder.name.setText(f.getFamily_name());
			holder.relation.setText(f.getFamily_relation());
			holder.phoneNum.setText(f.getFamily_phoneNum());
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class Holder extends RecyclerView.ViewHolder {
			final TextView name, relation, phoneNum;

			Holder(View itemView) {
				super(itemView);
				name = (TextView) itemView.findViewById(R.id.tv_family_name);
				relation = (TextView) itemView.findViewById(R.id.tv_family_relation);
				phoneNum = (TextView) itemView.findViewById(R.id.tv_family_phone);
			}
		}
	}
}
