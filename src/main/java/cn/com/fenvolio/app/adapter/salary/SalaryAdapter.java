/*
 * Binds a caller-owned list of Salary records into rows showing name, "year.month" and net pay.
 * Tapping a row opens SalaryDetailActivity with that record under "entity". Unlike the other
 * adapters here, the constructor takes the list first and the context second.
 */
package cn.com.fenvolio.app.adapter.salary;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.activity.salary.SalaryDetailActivity;
import cn.com.fenvolio.app.results.salary.Salary;

import java.util.List;

public class SalaryAdapter extends RecyclerView.Adapter<SalaryAdapter.SalaryHolder> {


    private List<Salary> salaries;
    private Context context;

    public SalaryAdapter(List<Salary> salaries, Context context) {
        // Kept by reference; row count and contents follow this list.
        this.salaries = salaries;
        this.context = context;
    }


    public class SalaryHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView monthView;
        TextView moneyView;
        TextView realView;

        public SalaryHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.salary_name_tv);
            monthView = (TextView) view.findViewById(R.id.salary_month_tv);
            moneyView = (TextView) view.findViewById(R.id.salary_money_tv);
            realView = (TextView) view.findViewById(R.id.salary_real_tv);
        }
    }

    @Override
    public SalaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_layout, parent, false);
        return new SalaryHolder(view);
    }

    @Override
    public void onBindViewHolder(SalaryHolder holder, final int position) {
        // Final so the click listener passes the record bound to this row.
        final Salary salary = salaries.get(position);
        holder.nameView.setText(salary.getName());
        // The period label joins year and month with a dot, adding no padding: year 2023 and month
        // 5 give "2023.5".
        holder.monthView.setText(salary.getYear() + "." + salary.getMonth());
        // The label 实发 ("net pay") is prefixed to the actual salary value, e.g. 5000 becomes
        // "实发5000".
        holder.moneyView.setText("实发" + salary.getActualSalary());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full Salary record goes to the detail screen, so the list shows only a
                // summary.
                context.startActivity(new Intent(context, SalaryDetailActivity.class).putExtra("entity", salary));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; an empty list shows no rows.
        return salaries.size();
    }
}
