package com.jalberen.android.prototype.firestoreVariable

import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.databinding.ItemFirestoreVariableBinding

/** One option row of FirestoreVariableAdapter. */
class FirestoreVariableHolder(val binding: ItemFirestoreVariableBinding) :
  RecyclerView.ViewHolder(binding.root)
