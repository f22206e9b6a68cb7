/*
 * Expense types come back as OpenExpense entries in a list that starts empty.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenExpense;

public class ListExpenseTypeResp extends ListResp<OpenExpense> {
}
