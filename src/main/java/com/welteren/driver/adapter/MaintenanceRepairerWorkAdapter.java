/*
 * Draws a repair table in which each outer row turns an OpenMaintenance into a list of cell
 * strings. That list is shown in a nested horizontal list by MaintenanceRepairerWorkItemAdapter.
 * Type 0 rows have seven spare-part columns and other types have three work-item columns. In
 * editor mode one more column is added: text_cz in row 0 and the "##" marker in every other row.
 * Tapping a "##" cell removes that outer row and, in MaintenanceAddActivity, calls amountFee.
 */
package com.welteren.driver.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.activity.MaintenanceAddActivity;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.model.client.OpenMaintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修工项
 */
public class MaintenanceRepairerWorkAdapter extends BaseQuickAdapter<OpenMaintenance, BaseViewHolder> {

    //0=维修零配件，其余=维修项目
    private int type;
    /**
     * When true, every row gets the extra action column.
     */
    private boolean isEditor;

    public MaintenanceRepairerWorkAdapter(List<OpenMaintenance> data, int type, boolean isEditor) {
        super(R.layout.adapter_maintenance_repairs_works, data);

        this.type = type;
        this.isEditor = isEditor;
    }

    // The header row of a table of the given type, shown at index 0.
    public static OpenMaintenance header(Context context, int type) {
        // The fields set here must follow the same order as the list built in convert, or the
        // titles and values would fall under different columns.
        OpenMaintenance header = new OpenMaintenance();
        if (type == 0) {
            header.setRepairName(context.getString(R.string.label_maintenance_r_name));
            header.setRepairModel(context.getString(R.string.label_maintenance_r_model));
            header.setRepairDate(context.getString(R.string.label_maintenance_r_date));
            header.setWorkFee(context.getString(R.string.label_maintenance_r_fee));
            header.setPrice(context.getString(R.string.label_maintenance_r_price));
            header.setQuantity(context.getString(R.string.label_maintenance_r_quantity));
            header.setAmount(context.getString(R.string.label_maintenance_r_amount));
        } else {
            header.setWorkName(context.getString(R.string.label_maintenance_w_name));
            header.setWorkDate(context.getString(R.string.label_maintenance_r_date));
            header.setAmount(context.getString(R.string.label_money));
        }
        return header;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMaintenance item) {
        List<String> list = item.getRepairWorks();
        // Cells are built only when the item has no stored list. For type 0 the list is stored
        // before the editor cell is added, and because it is the same object, later binds reuse
        // the full list, editor cell included. Other types rebuild their cells on every bind.
        if (list == null) {
            list = new ArrayList<>();

            //维修零配件
            if (type == 0) {
                list.add(item.getRepairName());
                list.add(item.getRepairModel());
                list.add(item.getRepairDate());
                list.add(item.getWorkFee());
                list.add(item.getPrice());
                list.add(item.getQuantity());
                list.add(item.getAmount());

                item.setRepairWorks(list);
            }//维修项目
            else {
                list.add(item.getWorkName());
                list.add(item.getWorkDate());
                list.add(item.getAmount());
            }

            if (isEditor) {
                // Row 0 is taken to be the header, so the header item must sit at index 0 for the
                // action title to land there. For example, an editor row at position 2 of type 0
                // gets seven values plus "##", which makes eight cells.
                if (helper.getLayoutPosition() == 0) {
                    list.add(getContext().getString(R.string.text_cz));
                } else {
                    list.add("##");
                }

            }
        }

        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // The nested adapter is created once per row view and stays with it. When the view is
        // recycled, setNewData only swaps in the new cell list.
        MaintenanceRepairerWorkItemAdapter adapter = (MaintenanceRepairerWorkItemAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new MaintenanceRepairerWorkItemAdapter(list);

            RecyclerView.ItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(getContext())
                    .colorResId(R.color.background_color)
                    .build();
            recyclerView.addItemDecoration(itemDecoration);

            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String cellText = (String) adapter.getItem(position);
                    if ("##".equals(cellText)) {
                        // helper is the holder that owns this nested list, so reading
                        // getLayoutPosition at click time gives the row's current index even after
                        // earlier rows have been removed.
                        remove(helper.getLayoutPosition());

                        // amountFee runs only when the host context is MaintenanceAddActivity.
                        if (getContext() instanceof MaintenanceAddActivity) {
                            ((MaintenanceAddActivity) getContext()).amountFee();
                        }
                    }
                }
            });
        } else {
            adapter.setNewData(list);
        }
    }
}
