/**
 * Holds image resource paths. The tile names are not consecutive, so an array index can differ
 * from the number in the file name. The Pacman frames come in pairs for right, left, down and up,
 * matching the indices that PacmanSprite.draw uses.
 */
public class ImagePaths {


  public static final String[] tileImagePaths = {"/0.png",
      "/1.png",
      "/2.png",
      "/3.png",
      "/4.png",
      "/5.png",
      "/6.png",
      "/7.png",
      "/8.png",
      "/9.png",
      "/10.png",
      "/11.png",
      "/12.png",
      "/15.png",
      "/15b.png",
      "/15c.png",
      "/15d.png",
      "/30.png",
      "/31.png",
      "/32.png",
      "/33.png",
      "/34.png",
      "/35.png",
      "/36.png",
      "/37.png",
      "/38.png",
  "/39.png"};

  public static final String[] pacmanImagePaths = {"/pman-right.png", "/pman-right-down.png",
                                                   "/pman-left.png", "/pman-left-down.png",
                                                   "/pman-down.png", "/pman-down-down.png",
                                                   "/pman-up.png", "/pman-up-down.png"};


}
