/*
 * Shows each option value of a SELECT variable as a tappable label and passes the tapped option to
 * the callback. Labels are resource names resolved through the row's context. The list is fixed at
 * construction, so the item count is simply its size.
 */
package com.jalberen.android.prototype.firestoreVariable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.databinding.ItemFirestoreVariableBinding
import com.jalberen.android.shared.model.FirestoreVariable
import com.jalberen.android.shared.util.getStringByResourceName

class FirestoreVariableAdapter(
  private val firestoreVariables: List<FirestoreVariable.OptionValue>,
  private val onVariableChanged: (FirestoreVariable.OptionValue) -> Unit
) : RecyclerView.Adapter<FirestoreVariableHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FirestoreVariableHolder {
    val binding = ItemFirestoreVariableBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )

    return FirestoreVariableHolder(binding)
  }

  override fun onBindViewHolder(holder: FirestoreVariableHolder, position: Int) {
    val firestoreVariable = firestoreVariables[position]
    holder.binding.label.text = holder.itemView.context.getStringByResourceName(firestoreVariable.label)

    // The listener indexes the list with the position captured when this row was bound.
    holder.binding.label.setOnClickListener {
      onVariableChanged.invoke(firestoreVariables[position])
    }
  }

  override fun getItemCount(): Int = firestoreVariables.size
}
