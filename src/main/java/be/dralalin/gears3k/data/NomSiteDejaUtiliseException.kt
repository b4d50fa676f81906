package be.dralalin.gears3k.data

/// Un site porte déjà ce nom.
class NomSiteDejaUtiliseException(nom: String) :
    Exception("Un site porte déjà le nom « $nom ».")
