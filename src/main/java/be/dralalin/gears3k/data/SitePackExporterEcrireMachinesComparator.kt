/*
 * Orders MachineReponse values by their code, using the natural ordering that compareValues
 * applies.
 */
package be.dralalin.gears3k.data

import kotlin.comparisons.compareValues

class SitePackExporterEcrireMachinesComparator<T> : Comparator<MachineReponse> {
    override fun compare(o1: MachineReponse, o2: MachineReponse): Int = compareValues(o1.code, o2.code)
}
