// Stand-in for the ACProgress library's cc.cloudist.acplibrary.ACProgressFlower: only declared by the app, never made.
package cc.cloudist.acplibrary;

public class ACProgressFlower {
}
