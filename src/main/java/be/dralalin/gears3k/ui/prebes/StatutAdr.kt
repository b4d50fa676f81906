package be.dralalin.gears3k.ui.prebes

/** Statut d'adressage d'un local : À faire / En cours / Faite, ou [SANS_SURFACE]. */
enum class StatutAdr { SANS_SURFACE, A_FAIRE, EN_COURS, FAITE }
