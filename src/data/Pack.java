public class Pack { public static void main(String[] a) {} }
