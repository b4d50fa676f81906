/*
 * Builds the app's single Compose navigation graph: each route pattern maps to a screen, and the
 * screens' callbacks become navigate or popBackStack calls on one shared NavHostController. Route
 * strings come from Routes, and every pattern except "sites" takes a Long siteId argument. NFC
 * reads reach navigation two ways: payloads collected from NfcIntentBus while this composable is
 * active, and payloads handed back by the reading screen. Both go through naviguerApresNfc, which
 * picks the control screen or the equipment fiche from the active SessionTerrain and trims the
 * back stack. Barcode entry returns its value to the calling destination through that entry's
 * SavedStateHandle.
 */
package be.dralalin.gears3k.ui.navigation

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.nfc.NfcIntentBus
import be.dralalin.gears3k.nfc.NfcPayload
import be.dralalin.gears3k.ui.equip.EquipAjoutWizardScreen
import be.dralalin.gears3k.ui.equip.EquipControleScreen
import be.dralalin.gears3k.ui.equip.EquipFicheScreen
import be.dralalin.gears3k.ui.equip.EquipListScreen
import be.dralalin.gears3k.ui.equip.EquipNfcScreen
import be.dralalin.gears3k.ui.equip.EquipScanScreen
import be.dralalin.gears3k.ui.equip.NfcMode
import be.dralalin.gears3k.ui.equip.SessionTerrain
import be.dralalin.gears3k.ui.hub.HubScreen
import be.dralalin.gears3k.ui.infra.InfraListScreen
import be.dralalin.gears3k.ui.infra.InfraLocalScreen
import be.dralalin.gears3k.ui.machines.MachineFicheScreen
import be.dralalin.gears3k.ui.machines.MachineListScreen
import be.dralalin.gears3k.ui.prebes.PrebesFicheScreen
import be.dralalin.gears3k.ui.prebes.PrebesListScreen
import be.dralalin.gears3k.ui.site.SiteListScreen
import be.dralalin.gears3k.ui.sync.SyncSiteScreen
import be.dralalin.gears3k.ui.vlt.VltFicheScreen
import be.dralalin.gears3k.ui.vlt.VltListScreen
import java.time.LocalDate
import kotlinx.coroutines.launch

/** Hôte racine de navigation. */
@Composable
fun GearsNavHost() {
    // One controller is shared by every destination below and by naviguerApresNfc, so all
    // back-stack trimming acts on the same stack.
    val nav = rememberNavController()
    val context = LocalContext.current
    // The cast requires the application class to be GearsApp; app supplies the repository used for
    // tag lookup and the pendingNfcWrite used after an NFC write.
    val app = context.applicationContext as GearsApp
    // The scope belongs to GearsNavHost, not to one destination, so coroutines launched from the
    // NFC screens are not cancelled when the navigation they trigger removes those screens from
    // composition.
    val scope = rememberCoroutineScope()

    // Collecte des scans NFC publiés sur NfcIntentBus.
    // Navigue vers la fiche correspondante, ou ouvre le contrôle si une
    // session terrain est active et que le type du tag matche.
    LaunchedEffect(Unit) {
        // collect does not return on its own, so this effect runs while GearsNavHost stays
        // composed and is cancelled with it. Because siteIdPreferé is null here, only the site id
        // carried by the tag can select the site.
        NfcIntentBus.payloads.collect { payload ->
            naviguerApresNfc(nav, app, payload, siteIdPreferé = null) { msg ->
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    // imePadding shrinks the host while the soft keyboard is shown, so input fields in the screens
    // stay visible above it.
    NavHost(
        navController = nav,
        startDestination = "sites",
        modifier = Modifier.fillMaxSize().imePadding(),
    ) {
        // Start destination, and the anchor that several popUpTo calls below keep on the stack.
        composable("sites") {
            // Sync opened from the site list passes siteId 0L because no site has been chosen yet.
            SiteListScreen(
                onOuvrirSite = { siteId -> nav.navigate(Routes.hub(siteId)) },
                onOuvrirSync = { nav.navigate(Routes.sync(0L, "bi")) },
            )
        }
        composable(
            route = "hub/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // HubScreen reports the siteId in each callback, and each lambda forwards it unchanged
            // into the target route.
            HubScreen(
                onRetour = { nav.popBackStack() },
                onOuvrirVlt = { siteId -> nav.navigate(Routes.vlt(siteId)) },
                onOuvrirMachines = { siteId -> nav.navigate(Routes.machines(siteId)) },
                onOuvrirEquip = { siteId -> nav.navigate(Routes.equip(siteId)) },
                onOuvrirInfra = { siteId -> nav.navigate(Routes.infra(siteId)) },
                onOuvrirPrebes = { siteId -> nav.navigate(Routes.prebes(siteId)) },
                onOuvrirSync = { siteId -> nav.navigate(Routes.sync(siteId, "bi")) },
            )
        }
        // mode falls back to "bi" when absent; callers in this graph pass "bi", "vlt", "machines"
        // or whatever mode onFinSession reports.
        composable(
            route = "sync/{siteId}/{mode}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("mode") { type = NavType.StringType; defaultValue = "bi" },
            ),
        ) {
            SyncSiteScreen(
                onRetour = { nav.popBackStack() },
                onSiteResolu = { siteId ->
                    // Après un import réussi, retour au HUB site.
                    nav.navigate(Routes.hub(siteId)) {
                        // Pops everything above the site list but keeps it, so after an import the
                        // stack is sites then hub, and back from the hub returns to the list
                        // instead of to sync.
                        popUpTo("sites") { inclusive = false }
                        // Prevents pushing a second identical hub entry when that route is already
                        // on top.
                        launchSingleTop = true
                    }
                },
            )
        }
        composable(
            route = "vlt/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // This list passes a ficheId of 0L when creating a new fiche and the real id when
            // opening an existing one.
            VltListScreen(
                onRetour = { nav.popBackStack() },
                onNouvelleFiche = { siteId -> nav.navigate(Routes.vltFiche(siteId, 0L)) },
                onOuvrirFiche = { siteId, ficheId -> nav.navigate(Routes.vltFiche(siteId, ficheId)) },
                onOuvrirSync = { siteId -> nav.navigate(Routes.sync(siteId, "vlt")) },
            )
        }
        composable(
            route = "vltFiche/{siteId}/{ficheId}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("ficheId") { type = NavType.LongType },
            ),
        ) {
            VltFicheScreen(onRetour = { nav.popBackStack() })
        }
        composable(
            route = "machines/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // Same convention as the VLT list: machineId 0L for a new machine, the real id
            // otherwise.
            MachineListScreen(
                onRetour = { nav.popBackStack() },
                onNouvelle = { siteId -> nav.navigate(Routes.machineFiche(siteId, 0L)) },
                onOuvrir = { siteId, machineId -> nav.navigate(Routes.machineFiche(siteId, machineId)) },
                onOuvrirSync = { siteId -> nav.navigate(Routes.sync(siteId, "machines")) },
            )
        }
        composable(
            route = "machine/{siteId}/{machineId}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("machineId") { type = NavType.LongType },
            ),
        ) {
            MachineFicheScreen(onRetour = { nav.popBackStack() })
        }
        composable(
            route = "infra/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // Adding a local passes localId 0L; opening one passes its own id.
            InfraListScreen(
                onRetour = { nav.popBackStack() },
                onAjouter = { siteId -> nav.navigate(Routes.infraLocal(siteId, 0L)) },
                onOuvrir = { siteId, localId -> nav.navigate(Routes.infraLocal(siteId, localId)) },
            )
        }
        composable(
            route = "infraLocal/{siteId}/{localId}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("localId") { type = NavType.LongType },
            ),
        ) {
            InfraLocalScreen(onRetour = { nav.popBackStack() })
        }
        composable(
            route = "prebes/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // This list only opens existing entries; it has no add callback.
            PrebesListScreen(
                onRetour = { nav.popBackStack() },
                onOuvrir = { siteId, localId -> nav.navigate(Routes.prebesFiche(siteId, localId)) },
            )
        }
        composable(
            route = "prebesFiche/{siteId}/{localId}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("localId") { type = NavType.LongType },
            ),
        ) {
            PrebesFicheScreen(onBack = { nav.popBackStack() })
        }
        // Équipements — point d'entrée "Équipements" du HUB.
        composable(
            route = "equip/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // onControler takes the model and date from the list, unlike the fiche, which uses
            // today's date; onFinSession forwards the sync mode chosen by the list.
            EquipListScreen(
                onBack = { nav.popBackStack() },
                onAddEquipClick = { siteId -> nav.navigate(Routes.equipAjout(siteId)) },
                onEquipClick = { siteId, equipId -> nav.navigate(Routes.equipFiche(siteId, equipId)) },
                onScanClick = { siteId -> nav.navigate(Routes.equipScan(siteId)) },
                onNfcClick = { siteId -> nav.navigate(Routes.equipNfcLire(siteId)) },
                onControler = { siteId, equipId, modele, date ->
                    nav.navigate(Routes.equipControle(siteId, equipId, modele, date))
                },
                onFinSession = { siteId, mode ->
                    nav.navigate(Routes.sync(siteId, mode))
                },
            )
        }
        composable(
            route = "equipAjout/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) { entry ->
            val siteId = entry.arguments?.getLong("siteId") ?: 0L
            // Récupère le résultat du scan via SavedStateHandle.
            val codeBarreScanne by entry.savedStateHandle
                .getStateFlow("codeBarreScanne", "")
                .collectAsStateWithLifecycle()
            // Both keys read "" until set. cibleScan records which field asked for a scan, and
            // codeBarreScanne is filled later by equipScanSaisie through previousBackStackEntry.
            // Because these are StateFlows, the wizard recomposes with the code as soon as this
            // entry is back on top.
            val cibleScan by entry.savedStateHandle
                .getStateFlow("cibleScan", "")
                .collectAsStateWithLifecycle()
            // Scan round trip: onScanCodeBarre stores the target, then opens equipScanSaisie. The
            // code comes back into this entry, and resetScanReceivers sets both keys back to "" so
            // the same code is not applied twice.
            EquipAjoutWizardScreen(
                onBack = { nav.popBackStack() },
                onSaved = { newId ->
                    nav.navigate(Routes.equipFiche(siteId, newId)) {
                        // The inclusive popUpTo removes the finished wizard, so back from the new
                        // fiche does not reopen it.
                        popUpTo(Routes.equipAjout(siteId)) { inclusive = true }
                    }
                },
                onCancel = {
                    // On dépile le wizard et on revient sur la liste.
                    nav.popBackStack(Routes.equip(siteId), inclusive = false)
                },
                onProgrammerNfc = { referenceRs ->
                    // Route NFC écriture alimentée par la référence saisie dans le wizard.
                    nav.navigate(Routes.equipNfcEcrire(siteId, referenceRs))
                },
                onScanCodeBarre = { cible ->
                    entry.savedStateHandle["cibleScan"] = cible
                    nav.navigate(Routes.equipScanSaisie(siteId))
                },
                codeBarreScanneEnregistré = codeBarreScanne,
                cibleScanEnregistré = cibleScan,
                resetScanReceivers = {
                    entry.savedStateHandle["codeBarreScanne"] = ""
                    entry.savedStateHandle["cibleScan"] = ""
                },
            )
        }
        composable(
            route = "equipFiche/{siteId}/{equipementId}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("equipementId") { type = NavType.LongType },
            ),
        ) { entry ->
            val siteId = entry.arguments?.getLong("siteId") ?: 0L
            // Same SavedStateHandle receivers as the wizard: equipScanSaisie fills them, and
            // onCodeBarreScanneConsomme clears both.
            val codeBarreScanne by entry.savedStateHandle
                .getStateFlow("codeBarreScanne", "")
                .collectAsStateWithLifecycle()
            val cibleScan by entry.savedStateHandle
                .getStateFlow("cibleScan", "")
                .collectAsStateWithLifecycle()
            // onNouveauControle uses the sid and eid supplied by the screen, while the NFC and
            // scan routes use siteId from this route's arguments.
            EquipFicheScreen(
                onRetour = { nav.popBackStack() },
                onNouveauControle = { sid, eid, modele ->
                    // Date du contrôle = aujourd'hui local (YYYY-MM-DD).
                    val dateAujourdhui = LocalDate.now().toString()
                    nav.navigate(Routes.equipControle(sid, eid, modele, dateAujourdhui))
                },
                onProgrammerNfc = { ref -> nav.navigate(Routes.equipNfcEcrire(siteId, ref)) },
                onScannerCodeBarre = { cible ->
                    entry.savedStateHandle["cibleScan"] = cible
                    nav.navigate(Routes.equipScanSaisie(siteId))
                },
                codeBarreScanne = codeBarreScanne,
                cibleScan = cibleScan,
                onCodeBarreScanneConsomme = {
                    entry.savedStateHandle["codeBarreScanne"] = ""
                    entry.savedStateHandle["cibleScan"] = ""
                },
            )
        }
        // dateControle is today's LocalDate in ISO year-month-day form when opened from the fiche,
        // the list-supplied date via onControler, or session.date via naviguerApresNfc.
        composable(
            route = "equipControle/{siteId}/{equipementId}/{modeleCode}/{dateControle}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("equipementId") { type = NavType.LongType },
                navArgument("modeleCode") { type = NavType.StringType },
                navArgument("dateControle") { type = NavType.StringType },
            ),
        ) {
            EquipControleScreen(onRetour = { nav.popBackStack() })
        }
        composable(
            route = "equipScan/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) { entry ->
            val siteId = entry.arguments?.getLong("siteId") ?: 0L
            // A scanned id replaces the scanner with the fiche through an inclusive popUpTo, so
            // back from the fiche returns to the screen below the scanner.
            EquipScanScreen(
                onBack = { nav.popBackStack() },
                onScanned = { equipId ->
                    nav.navigate(Routes.equipFiche(siteId, equipId)) {
                        popUpTo(Routes.equipScan(siteId)) { inclusive = true }
                    }
                },
            )
        }
        // Same EquipScanScreen in entry mode: onScanned does nothing and only onCodeSaisi acts. If
        // previousBackStackEntry is null, the set is skipped and the screen still pops.
        composable(
            route = "equipScanSaisie/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) {
            // Saisie d'un code : le code est remonté dans le SavedStateHandle
            // de l'écran précédent, puis on revient.
            EquipScanScreen(
                onBack = { nav.popBackStack() },
                onScanned = { },
                onCodeSaisi = { code ->
                    // Pose le code dans le SavedStateHandle de la route précédente
                    // (= ajout ou fiche, selon d'où on vient).
                    nav.previousBackStackEntry?.savedStateHandle?.set(
                        "codeBarreScanne", code,
                    )
                    nav.popBackStack()
                },
            )
        }
        // Mode LIRE : chaque payload lu est résolu par naviguerApresNfc
        // (session active → contrôle, sinon fiche).
        composable(
            route = "equipNfcLire/{siteId}",
            arguments = listOf(navArgument("siteId") { type = NavType.LongType }),
        ) { entry ->
            val siteId = entry.arguments?.getLong("siteId") ?: 0L
            // Bandeau adapté selon contexte :
            //  - session active → "Session active — approche du tag"
            //  - sinon        → "Approchez le tag" (mode accueil)
            val etatSession = SessionTerrain.pourSite(siteId)
            // Evaluated from SessionTerrain.pourSite at composition; the same lookup later
            // decides, inside naviguerApresNfc, whether the read opens a control.
            val prompt = if (etatSession != null) {
                "Session active — approche du tag pour lancer le contrôle"
            } else {
                "Approchez le tag — ouvre la fiche équipement"
            }
            // siteIdPreferé = siteId makes the route's site win over the tag's own site.
            // depuisEcranNfc = true makes an unknown reference also pop this reading screen.
            EquipNfcScreen(
                mode = NfcMode.LIRE,
                siteId = siteId,
                consigneLecture = prompt,
                onRetour = { nav.popBackStack() },
                onLu = { payload ->
                    scope.launch {
                        naviguerApresNfc(nav, app, payload, siteIdPreferé = siteId, depuisEcranNfc = true) { msg ->
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                },
            )
        }
        // Route NFC écriture : reçoit la référence depuis le wizard ou la fiche.
        composable(
            route = "equipNfcEcrire/{siteId}/{reference}",
            arguments = listOf(
                navArgument("siteId") { type = NavType.LongType },
                navArgument("reference") { type = NavType.StringType },
            ),
        ) { entry ->
            val siteId = entry.arguments?.getLong("siteId") ?: 0L
            // orEmpty turns a missing reference argument into "".
            val reference = entry.arguments?.getString("reference").orEmpty()
            EquipNfcScreen(
                mode = NfcMode.ECRIRE,
                siteId = siteId,
                referenceEcriture = reference,
                onRetour = { nav.popBackStack() },
                onEcrit = {
                    scope.launch {
                        // begin runs inside the coroutine before navigate, so the site and
                        // reference are recorded before the route is requested again.
                        app.pendingNfcWrite.begin(siteId, reference)
                        // With launchSingleTop, if this identical write route is already on top,
                        // no second copy is pushed.
                        nav.navigate(Routes.equipNfcEcrire(siteId, reference)) {
                            launchSingleTop = true
                        }
                    }
                },
            )
        }
    }
}

/**
 * Résolution centralisée d'un scan NFC.
 *
 * Logique :
 *   - Cherche l'équipement via `equipementParCodeScan`.
 *   - Si une session terrain est active pour ce site et que le `typeCode` matche :
 *     ouvre le contrôle correspondant.
 *   - Sinon : ouvre la fiche de l'équipement (défaut).
 *   - Si non trouvé : message explicatif.
 */
@Suppress("LongParameterList")
internal suspend fun naviguerApresNfc(
    nav: androidx.navigation.NavHostController,
    app: GearsApp,
    payload: NfcPayload,
    siteIdPreferé: Long?,
    depuisEcranNfc: Boolean = false,
    toast: (String) -> Unit,
) {
    // Picks the first positive id. For example, preferred 3 with tag 5 gives 3; preferred null or
    // 0 with tag 5 gives 5; both null or non-positive give null.
    val sid = siteIdPreferé?.takeIf { it > 0 } ?: payload.siteId?.takeIf { it > 0 }
    // Without a site the lookup cannot run, so the user is told to open a site and nothing
    // navigates.
    if (sid == null) {
        toast("Tag NFC sans site — ouvrez d'abord le site.")
        return
    }
    // Looks the equipment up by the resolved site and the tag's reference; a null result ends
    // resolution here.
    val equip = app.repository.equipementParCodeScan(sid, payload.reference)
    if (equip == null) {
        toast("Aucun équipement pour « ${payload.reference} ».")
        // Only a read from the NFC screen pops that screen; payloads from the bus leave the
        // current screen in place.
        if (depuisEcranNfc) nav.popBackStack()
        return
    }
    // Session state is read fresh for the resolved site on every scan.
    val session = SessionTerrain.pourSite(sid)
    val destination = when {
        // The type comparison ignores case, so "ext" matches "EXT". The control route then uses
        // the session's model and date, not values taken from the equipment.
        session != null && equip.typeCode.equals(session.typeCode, ignoreCase = true) -> {
            Routes.equipControle(sid, equip.id, session.modeleCode, session.date)
        }
        // Session active mais type différent : on prévient et on ouvre la fiche.
        else -> {
            if (session != null) {
                toast("Tag « ${equip.cleScan()} » : type hors session → fiche.")
            }
            // Reached both with no session and with a mismatching one; the toast above fires only
            // in the mismatch case.
            Routes.equipFiche(sid, equip.id)
        }
    }
    // popUpTo sur la liste équipements seulement si elle est dans la back-stack ;
    // sinon on remonte jusqu'à la liste des sites.
    val routeEquip = Routes.equip(sid)
    // getBackStackEntry throws when no entry matches the route, so runCatching turns presence into
    // a Boolean and keeps the exception from escaping.
    val routeEquipPresente = runCatching { nav.getBackStackEntry(routeEquip) }.isSuccess
    if (routeEquipPresente) {
        nav.navigate(destination) {
            // Keeps the equipment list and drops everything above it. For example, equip then
            // equipNfcLire becomes equip then the destination, so back returns to the list.
            popUpTo(routeEquip) { inclusive = false }
            launchSingleTop = true
        }
    } else {
        nav.navigate(destination) {
            // Without the list on the stack, everything is cut back to the site list.
            // launchSingleTop in both branches avoids a duplicate when the same destination is
            // already on top.
            popUpTo("sites") { inclusive = false }
            launchSingleTop = true
        }
    }
}
