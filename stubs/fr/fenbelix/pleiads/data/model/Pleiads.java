// Stand-in for the Pleiads native-ad renderer SDK (fr.fenbelix.pleiads), which no registry serves: only what the app calls.
package fr.fenbelix.pleiads.data.model;

public class Pleiads {
}
