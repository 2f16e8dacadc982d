/*
 * Single-method callback handing the selected MedicineEntry to its implementer.
 */
package sytevia.projectm.c;

import sytevia.projectm.g.MedicineEntry;

/**
 * Callback receiving a medicine entry.
 */
public interface ItemCallback {
    void onMedicineSelected(MedicineEntry medicineItem);
}
